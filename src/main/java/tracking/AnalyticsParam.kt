/*
 * Names analytics event attributes as a closed set: fixed singletons for the standard breadcrumb
 * fields, plus the open Key type for anything else. Each carries the text it is sent under.
 * Objects compare by identity and Key compares by name, so Key("type") is not equal to Type even
 * though both send "type".
 */
package tracking

/**
 * An attribute of an analytics event, sent under [attributeName]. The fixed attributes every
 * breadcrumb carries are objects here; any other attribute is a [Key] with its own name.
 */
sealed class AnalyticsParam(val attributeName: String) {

    /** An attribute named by [name], e.g. Key("cartId"). Keys with the same name are equal. */
    data class Key(val name: String) : AnalyticsParam(name) {
        companion object {
            /** The screen an event names as its own. */
            @JvmField
            val SCREEN_NAME = Key("screenName")
        }
    }

    /** The breadcrumb type (feature, screen view, interaction, ...). */
    object Type : AnalyticsParam("type")

    /** The feature the event belongs to. */
    object Feature : AnalyticsParam("feature")

    /** The screen the event happened on. */
    object Screen : AnalyticsParam("screen")

    /** What the user did, e.g. "tap". */
    object Action : AnalyticsParam("action")

    /** How the feature ended, e.g. "completed". */
    object Status : AnalyticsParam("status")

    object ErrorMessage : AnalyticsParam("errorMessage")

    /** The bookability status of a class, by name. */
    object BookabilityStatus : AnalyticsParam("bookabilityStatus")

    object IsLivestream : AnalyticsParam("isLivestream")

    /** Whether the item a class booking booked is an enrollment. */
    object ClassBooked : AnalyticsParam("classBooked")

    /** Whether a booking only joined a waitlist. */
    object Waitlist : AnalyticsParam("waitlist")

    object IsPickASpot : AnalyticsParam("isPickASpot")

    object IsSingleDayEnrollment : AnalyticsParam("isSingleDayEnrollment")

    companion object {
        /** The video an event is about. */
        val videoId = Key("videoId")
    }

    /**
     * Printing a param gives its attribute text; for example, "$Status" yields "status".
     */
    override fun toString(): String = attributeName
}
