/*
 * Sends user-action events straight to the shared event tracker. Each function makes a single
 * trackEvent call with a small, fixed attribute set and keeps no state.
 */
package analytics

import com.weldaza.fma.util.AnalyticsTracker as EventTracker

/** The user's actions on a screen, reported to the app's event tracker. */
object UserAnalytics {

    /** [screen] was shown, reached from [previousScreen]. */
    fun trackScreenView(eventName: String, screen: String, previousScreen: String) {
        // The previous screen is sent under the region key.
        EventTracker.getInstance().trackEvent(eventName, mapOf("screen" to screen, "region" to previousScreen))
    }

    /** An event named [eventName] on the [region] screen. */
    fun trackEvent(eventName: String, region: String) {
        EventTracker.getInstance().trackEvent(eventName, mapOf("region" to region))
    }

    /** A milestone ([label], of [achievementType]) was celebrated on the [region] screen. */
    fun logMilestoneData(region: String, achievementType: String, label: String, media: String, timing: String) {
        // All five values go out as given, under the fixed milestones event name.
        EventTracker.getInstance().trackEvent(
            MILESTONES,
            mapOf("region" to region, "type" to achievementType, "label" to label, "media" to media, "timing" to timing),
        )
    }

    /** The celebrated milestone of [achievementType] was shared from the [region] screen. */
    fun logMilestoneShared(region: String, achievementType: String) {
        // Only region and type are sent; the milestone's label, media and timing are not repeated.
        EventTracker.getInstance().trackEvent(SHARE_MILESTONE, mapOf("region" to region, "type" to achievementType))
    }

    private const val MILESTONES = "milestones"
    private const val SHARE_MILESTONE = "share-milestone"
}
