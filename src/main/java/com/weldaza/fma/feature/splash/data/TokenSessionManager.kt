/*
 * Keeps the stored token for the session. On logout it clears the token and emits a LogoutEvent
 * built from the token that was in use. The event goes out on a shared flow with no replay, so
 * only collectors present at that moment receive it. The buffer lets tryEmit succeed without
 * suspending while up to 16 events wait for a slow collector.
 */
package com.weldaza.fma.feature.splash.data

import app.data.repository.SessionManager
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.core.domain.LogoutEvent
import com.weldaza.fma.feature.profile.domain.param.LogoutReason
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.time.Instant

/**
 * The session over the stored token: a logout removes the token and publishes a [LogoutEvent]
 * describing the token that was in use (its user, signature, issue and expiry times), which the
 * launcher reports when the logout was forced.
 */
class TokenSessionManager(
    private val tokenStorage: TokenStorage,
) : SessionManager {

    private val events = MutableSharedFlow<LogoutEvent>(extraBufferCapacity = 16)

    override fun getSessionEvents(): Flow<LogoutEvent> = events.asSharedFlow()

    override fun logout(reason: LogoutReason, logoutSource: LogoutEvent.LogoutSource) {
        // The token is read before it is cleared, because the event describes the token being
        // dropped.
        val token = tokenStorage.getToken()
        tokenStorage.saveToken(null)
        events.tryEmit(eventFor(token, reason, logoutSource))
    }

    override fun saveToken(token: AccessToken) {
        tokenStorage.saveToken(token)
    }

    private fun eventFor(token: AccessToken?, reason: LogoutReason, source: LogoutEvent.LogoutSource): LogoutEvent {
        val now = Instant.now()
        // With no stored token, the source says so, the user and signature are empty strings, and
        // both times equal the logout time.
        return LogoutEvent(
            reason = reason,
            source = if (token == null) LogoutEvent.LogoutSource.NoTokenDetails else source,
            token = LogoutEvent.TokenDetails(JwtClaims.claim(token?.accessToken, "sub").orEmpty()),
            tokenSignature = JwtClaims.signature(token?.accessToken).orEmpty(),
            issuedAt = token?.let { Instant.ofEpochMilli(it.authTime) } ?: now,
            expiresAt = token?.let { Instant.ofEpochMilli(it.expirationMs()) } ?: now,
            loggedOutAt = now,
        )
    }
}
