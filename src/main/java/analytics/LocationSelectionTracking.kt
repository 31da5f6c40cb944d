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

/**
 * A location in the multi-location picker or the quick picker was tapped: [actionName] tells select
 * or deselect as the item stood when tapped; [locationCount] locations are listed and [selectedCount] were selected.
 */
fun trackMultiLocationSelection(
    name: String,
    type: BreadcrumbType,
    region: String,
    screenView: ScreenView,
    actionName: String,
    locationCount: Int,
    selectedCount: Int,
) = trackGymSelectionEvent(
    name = name,
    type = type,
    region = region,
    screen = screenView,
    action = actionName,
    numberOfGymsDisplayed = locationCount,
    numberOfGymsSelected = selectedCount,
)
