/*
 * Refreshes the access token through the token manager and reports the start and the outcome to
 * analytics. Any error is turned into a null result instead of being thrown.
 */
package com.weldaza.fma.feature.login.domain.interactor

import app.analytics.ActionName
import app.analytics.ScreenId
import app.analytics.ScreenViews
import analytics.trackRefreshStatus
import tracking.AnalyticsEventName
import com.weldaza.fma.core.domain.SuspendUseCase
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import app.data.repository.AuthTokenManager

class RefreshAccessToken(
    private val tokenRepository: AuthTokenManager
) : SuspendUseCase<Unit, AccessToken?> {

    private fun logStatus(status: String, errorMessage: String? = null) {
        trackRefreshStatus(status,
            source = ScreenId.app,
            screenView = ScreenViews.home,
            name = ActionName.useRefreshToken,
            error = errorMessage
        )
    }

    /**
     * Falls back to toString when the message is null, so the failure event always carries some
     * text, such as the exception's class name.
     */
    private fun Throwable.errorMessage(): String = message ?: toString()

    /**
     * The parameter is ignored and may be null.
     */
    override suspend operator fun invoke(param: Unit?): AccessToken? {
        return try {
            logStatus(AnalyticsEventName.refreshStart)
            // The success event fires only after refreshToken returns, so a throw reaches the
            // catch without a success report.
            tokenRepository.refreshToken()
                .also { logStatus(AnalyticsEventName.refreshSuccess) }
        } catch (t: Throwable) {
            // Any Throwable raised inside the try, including one from the start report, ends here
            // and yields null.
            logStatus(AnalyticsEventName.refreshFailure, t.errorMessage())
            null
        }
    }
}
