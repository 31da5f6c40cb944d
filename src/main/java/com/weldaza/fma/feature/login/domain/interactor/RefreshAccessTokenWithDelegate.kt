/*
 * Gets a delegate token from the token manager, first running the general refresh when the current
 * token says it needs one. Each stage is written to the tagged logger and reported to analytics.
 * Any failure is caught and gives a null result.
 */
package com.weldaza.fma.feature.login.domain.interactor

import app.analytics.ActionName
import app.analytics.ScreenId
import app.analytics.ScreenViews
import analytics.trackDelegateRefreshStatus
import tracking.AnalyticsEventName
import com.weldaza.fma.core.domain.SuspendUseCase
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import logging.Logger
import app.data.repository.AuthTokenManager

class RefreshAccessTokenWithDelegate(
    private val tokenRepository: AuthTokenManager,
    private val refreshAccessToken: RefreshAccessToken
) : SuspendUseCase<Unit, AccessToken?> {

    /**
     * Every message goes under the same tag, so the whole run can be filtered as one sequence.
     */
    private fun logMessage(message: String) {
        Logger.tag("DelegateTokenRefresh").log(message)
    }

    private fun reportStatus(status: String, errorMessage: String? = null) {
        trackDelegateRefreshStatus(status,
            source = ScreenId.app,
            screenView = ScreenViews.home,
            name = ActionName.tokenDelegation,
            error = errorMessage
        )
    }

    private fun Throwable.errorMessage(): String = message ?: toString()

    /**
     * The parameter is ignored and may be null.
     */
    override suspend operator fun invoke(param: Unit?): AccessToken? {
        return try {
            logMessage("Delegate Token Refresh started")
            reportStatus(AnalyticsEventName.refreshStart)

            // A token that needs a refresh is refreshed first, then the delegate refresh runs
            val accessToken = tokenRepository.getAccessToken()
            // With no stored token, the general refresh is skipped and the delegate refresh runs
            // directly.
            if (accessToken != null && accessToken.needsRefresh()) {
                logMessage("Token needs refresh, performing general refresh first")
                // Its result is discarded. RefreshAccessToken catches its own errors and returns
                // null, so a failed general refresh does not stop the delegate refresh below.
                refreshAccessToken()
            }

            // The value from refreshTokenWithDelegate is the result, passed through by also after
            // the success reports.
            tokenRepository.refreshTokenWithDelegate()
                .also {
                reportStatus(AnalyticsEventName.refreshSuccess)
                logMessage("Delegate Token Refresh successful")
            }
        } catch (t: Throwable) {
            // Failures from the token lookup, the delegate call or the reports all land here and
            // return null.
            logMessage("Delegate Token Refresh Failed - ${t.errorMessage()}")
            reportStatus(AnalyticsEventName.refreshFailure, t.errorMessage())
            null
        }
    }
}
