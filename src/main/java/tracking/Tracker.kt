/*
 * Wraps the app's analytics helpers with the arguments that the location pickers and tab
 * navigation pass, renaming them to the helpers' parameter names. Each method forwards straight to
 * one helper and returns what that helper returns; nothing is kept between calls. The quick picker
 * sends the total count and a one-based position, so position 2 is reported as 3. The multi picker
 * sends currentItemsSelected as numberOfGymsDisplayed and previousItemsSelected as
 * numberOfGymsSelected. Navigation sends the tab-navigation feature with the screen view's name
 * and screen.
 */
package tracking

import app.analytics.AnalyticsConstants
import app.analytics.AnalyticsConstants.ScreenView
import app.analytics.trackGymListEvent
import app.analytics.trackGymSelectionEvent
import app.analytics.trackInteraction
import app.analytics.trackTimedMetric
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import metrics.MetricsValue

/**
 * Breadcrumbs of the location pickers and bottom sheets, sent through the app's analytics events.
 */
object Tracker {

    /** The quick location picker was shown with [locationsCount] locations, the current one at [selectedLocationPosition]. */
    fun logScreenView(
        screen: String,
        breadcrumbType: BreadcrumbType,
        region: String,
        screenView: ScreenView,
        locationsCount: Int,
        selectedLocationPosition: Int,
        isGeoLocationPermitted: Boolean?,
    ) = trackGymListEvent(
        name = screen,
        type = breadcrumbType,
        region = region,
        screen = screenView,
        totalNumberOfGyms = locationsCount,
        // Positions start at 0; -1 (not in the list) reports no displayed position.
        numberOfGymsDisplayed = selectedLocationPosition.takeIf { it >= 0 }?.plus(1),
        isLocationUsageAuthorized = isGeoLocationPermitted,
    )

    /** The multi-location picker was shown with [currentItemsSelected] of [previousItemsSelected] locations selected. */
    fun logLocationScreenView(
        screen: String,
        breadcrumbType: BreadcrumbType,
        region: String,
        screenView: ScreenView,
        currentItemsSelected: Int,
        previousItemsSelected: Int,
        isGeoLocationPermitted: Boolean?,
    ) = trackGymSelectionEvent(
        name = screen,
        type = breadcrumbType,
        region = region,
        screen = screenView,
        numberOfGymsDisplayed = currentItemsSelected,
        numberOfGymsSelected = previousItemsSelected,
        isLocationUsageAuthorized = isGeoLocationPermitted,
    )

    /** [screenView] was opened by [action] on the [region] tab. */
    fun logNavigation(screenView: ScreenView, action: String, region: String) = trackInteraction(
        name = screenView.name,
        feature = AnalyticsConstants.EventName.tabNavigation,
        region = region,
        screen = screenView.screen,
        action = action,
    )

    /**
     * Passes the metric name and value to trackTimedMetric unchanged.
     */
    fun logMetric(metricsName: MetricsName, metricsValue: MetricsValue) = trackTimedMetric(metricsName, metricsValue)
}
