package analytics

import app.analytics.AnalyticsConstants.ScreenView
import app.analytics.trackGymSelectionEvent
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog.BreadcrumbType

/**
 * The multi-location selection was applied: [locationCount] locations chosen of at most
 * [classLimit], [favoriteCount] favorites shown, [currentClasses] locations before.
 */
fun trackMultiLocationSelection(
    eventName: String,
    type: BreadcrumbType,
    screenName: String,
    screenId: ScreenView,
    element: String,
    locationCount: Int,
    classLimit: Int,
    favoriteCount: Int,
    currentClasses: Int,
) = trackGymSelectionEvent(
    name = eventName,
    type = type,
    region = screenName,
    screen = screenId,
    action = element,
    numberOfGymsSelected = locationCount,
    maxSelectableGyms = classLimit,
    numberOfFavorites = favoriteCount,
    totalNumberOfGyms = currentClasses,
)
