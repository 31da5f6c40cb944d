/*
 * Groups analytics texts under short names. Region ids and event labels are read from
 * AnalyticsConstants, so they follow it, while the action text is fixed here.
 */
package tracking.values

import app.analytics.AnalyticsConstants

/** The region (tab) a screen was opened from, as sent with its analytics events. */
object Regions {
    val home = AnalyticsConstants.ScreenId.home
    val schedule = AnalyticsConstants.ScreenId.schedule
    val more = AnalyticsConstants.ScreenId.more
    val buy = AnalyticsConstants.ScreenId.buy
    val video = AnalyticsConstants.ScreenId.video
}

/** Event labels of the location screens. */
object Screens {
    val selectLocation = AnalyticsConstants.EventLabel.selectLocation
    val selectMultiLocation = AnalyticsConstants.EventLabel.selectMultiLocation
}

/** Actions that open a screen. */
object Actions {
    /**
     * A plain val rather than a const, so Java reads it through a getter on Actions.
     */
    val openServiceSelection = "open-service-selection"
}
