/*
 * Both public functions feed one private builder, which fills a fixed attribute map and makes a
 * single trackEvent call. The two flows differ only in the value of the feature attribute.
 */
package analytics

import app.analytics.AnalyticsConstants
import com.weldaza.fma.util.AnalyticsTracker as EventTracker

/**
 * The token refresh as analytics sees it: each step ([status]: started, succeeded, failed with
 * [error]) of refreshing the access token, or of the delegated refresh, reported under [name].
 */
fun trackRefreshStatus(
    status: String,
    source: String,
    screenView: AnalyticsConstants.ScreenView,
    name: String,
    error: String?,
) = trackTokenStatus(TOKEN_REFRESH, status, source, screenView, name, error)

fun trackDelegateRefreshStatus(
    status: String,
    source: String,
    screenView: AnalyticsConstants.ScreenView,
    name: String,
    error: String?,
) = trackTokenStatus(TOKEN_DELEGATION, status, source, screenView, name, error)

/**
 * The event takes its name from screenView.name; the name argument is sent as the action
 * attribute.
 */
private fun trackTokenStatus(
    feature: String,
    status: String,
    source: String,
    screenView: AnalyticsConstants.ScreenView,
    name: String,
    error: String?,
) {
    val attributes = mutableMapOf<String, Any?>(
        "feature" to feature,
        "status" to status,
        "region" to source,
        "screen" to screenView.screen,
        "action" to name,
    )
    // The errorMessage key is added only when an error is given, so events without one lack the
    // key entirely.
    error?.let { attributes["errorMessage"] = it }
    EventTracker.getInstance().trackEvent(screenView.name, attributes)
}

/**
 * These are the values of the feature attribute, one for each flow.
 */
private const val TOKEN_REFRESH = "token-refresh"
private const val TOKEN_DELEGATION = "token-delegation"
