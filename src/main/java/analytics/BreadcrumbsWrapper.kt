package analytics

import app.analytics.AnalyticsConstants.ScreenView
import app.analytics.trackGymListEvent
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog.BreadcrumbType

/** Breadcrumbs of the location picker screens. */
object BreadcrumbsWrapper {

    /**
     * The location list [screen] was shown in [screenGroup] with [numberOfGymsDisplayed] gyms, of
     * which [numberOfGymsDisplayedWithDistance] show their distance.
     */
    fun logScreenView(
        screenName: String,
        breadcrumbType: BreadcrumbType,
        screenGroup: String,
        screen: ScreenView,
        numberOfGymsDisplayed: Int,
        numberOfGymsDisplayedWithDistance: Int,
        locationPermission: Boolean,
    ) = trackGymListEvent(
        name = screenName,
        type = breadcrumbType,
        region = screenGroup,
        screen = screen,
        totalNumberOfGyms = numberOfGymsDisplayed,
        numberOfGymsDisplayed = numberOfGymsDisplayedWithDistance,
        isLocationUsageAuthorized = locationPermission,
    )
}
