package analytics

import logs.LogoutEventRecord

/**
 * An analytics event: a record whose attributes are its [properties], which loggers may read and
 * change in place before sending.
 */
open class AnalyticsEvent(
    name: String,
    attributes: Map<String, Any?> = emptyMap(),
) : LogoutEventRecord(name, attributes) {

    /** The event's own attribute map (not a copy). */
    @Suppress("UNCHECKED_CAST")
    val properties: MutableMap<String, Any>
        get() = attributes as MutableMap<String, Any>
}
