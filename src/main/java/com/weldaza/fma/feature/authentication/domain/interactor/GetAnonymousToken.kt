/*
 * Returns the stored anonymous token, or fetches a fresh one past the cache when the stored one
 * expires within ten minutes.
 */
package com.weldaza.fma.feature.authentication.domain.interactor

import app.data.repository.DataSource2
import app.data.repository.TokenRepository
import com.weldaza.fma.core.domain.UseCase2
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import java.util.concurrent.TimeUnit

/**
 * Returns the current anonymous-user token, refreshing it if within 10 minutes of expiry.
 */
class GetAnonymousToken(
    private val repository: TokenRepository,
) : UseCase2<Unit, AccessToken> {

    companion object {
        private val TOKEN_REFRESH_MARGIN_MS = TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES)
    }

    override suspend fun invoke(param: Unit?): AccessToken {
        val token = repository.retrieveToken()
        // True when expiry is under ten minutes away or already past: a token expiring in 9
        // minutes is refreshed, one expiring in 11 is returned as is.
        val needsRefresh = token.expirationMs() < System.currentTimeMillis() + TOKEN_REFRESH_MARGIN_MS

        return if (needsRefresh) {
            repository.retrieveToken(DataSource2.NoCachePolicy)
        } else {
            token
        }
    }
}
