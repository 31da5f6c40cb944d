package com.weldaza.fma.feature.profile.domain.interactor

import analytics.AnalyticsLogger
import app.analytics.ActionName
import app.analytics.ScreenId
import app.analytics.ScreenViews
import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.core.data.remote.model.ScopeOnlyPayload
import com.weldaza.fma.core.domain.JwtParser
import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.profile.domain.LoginStatus
import com.google.gson.Gson
import com.mindbodyonline.connect.utils.Endpoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import org.koin.java.KoinJavaComponent
import app.data.repository.AuthTokenManager
import tracking.AnalyticsEventName

@StabilityInferred(parameters = 0)
class GetUserLoginStatus(
    private val passwordAuthorizationRepository: AuthTokenManager
) : UseCase<Unit, LoginStatus> {

    /**
     * Gson is resolved from Koin lazily, on first use rather than at construction.
     */
    private val gson: Gson by KoinJavaComponent.inject(Gson::class.java)

    /**
     * Extracts OAuth scopes from a JWT access token.
     * Returns empty set if decoding fails or scopes are not present.
     */
    private fun getTokenScopes(accessToken: String): Set<String> {
        return try {
            // Only the scope claim is read from the payload.
            val jwt = JwtParser.parser.parse(accessToken, gson, ScopeOnlyPayload::class.java)
            jwt.payload.scope.toSet()
        } catch (e: Exception) {
            // Unable to decode JWT, assume mismatch to trigger refresh
            emptySet()
        }
    }

    /**
     * Checks if the current access token needs to be refreshed.
     *
     * @return True if token refresh is needed, false otherwise
     */
    fun isTokenRefreshNeeded(): Boolean {
        val token = passwordAuthorizationRepository.getAccessToken()
        // With no stored token this reports false, so no refresh is requested.
        return token != null && token.needsRefresh()
    }

    /**
     * Checks if the current access token needs refresh with the token delegation header.
     * Returns true if:
     * - Feature flag is enabled, AND
     * - Token scopes don't match the production authScope
     */
    fun shouldRefreshTokenWithDelegate(): Boolean {
        return try {
            // While the flag is off, a delegated refresh is never requested.
            if (DevelopmentFlags.FTC_TOKEN_DELEGATION_FOR_SCOPES.isEnabled.not()) return false

            // A missing token or token string also means no delegated refresh.
            val token = passwordAuthorizationRepository.getAccessToken() ?: return false
            val accessToken = token.accessToken ?: return false
            // Splitting on runs of whitespace and comparing as sets ignores order and duplicates:
            // "a b  a" becomes {a, b}.
            val expectedScopes = Endpoint.PRODUCTION.authScope
                .split("\\s+".toRegex())
                .toSet()

            // An undecodable token gives an empty scope set here, which is then compared like any
            // other set.
            getTokenScopes(accessToken) != expectedScopes
        } catch (e: Exception) {
            // Unexpected error during scope detection
            AnalyticsLogger.trackFailure(
                category = AnalyticsEventName.error,
                screen = ScreenId.app,
                action = ScreenViews.app.screen,
                label = ActionName.tokenDelegation,
                errorMessage = "shouldRefreshTokenWithDelegate failed to decode token: ${e.message ?: "Unknown error"}"
            )
            // Failures are logged and then treated as "no delegated refresh needed".
            false
        }
    }

    fun getLoginStatusFlow(): Flow<LoginStatus> {
        val isLoggedIn = passwordAuthorizationRepository.isLoggedInFlow

        return isLoggedIn
            .map { loggedIn -> if (loggedIn) LoginStatus.AUTHENTICATED else LoginStatus.UNAUTHENTICATED }
            .distinctUntilChanged()
    }

    override operator fun invoke(param: Unit?): LoginStatus {
        return when {
            passwordAuthorizationRepository.isLoggedIn() -> LoginStatus.AUTHENTICATED
            else -> LoginStatus.UNAUTHENTICATED
        }
    }

    fun isAuthenticated(): Boolean {
        return invoke() == LoginStatus.AUTHENTICATED
    }

    suspend fun <T> withForceLogoutObserver(
        onForceLogout: suspend (T) -> T,
        block: suspend () -> T,
    ): T {
        // The state is read before the block runs. Only a change from authenticated to
        // unauthenticated calls onForceLogout, and its return value replaces the block's result.
        val wasAuthenticated = isAuthenticated()
        val result = block()
        return if (wasAuthenticated && !isAuthenticated()) {
            onForceLogout(result)
        } else {
            result
        }
    }
}
