/*
 * A named analytics event whose attributes can still be edited after it is built.
 */
package logs

/**
 * One analytics record: an event name and its attributes, handed to every registered
 * [AnalyticsLogger] through logging.LogoutEventReporter.
 */
open class LogoutEventRecord(
    val name: String,
    attributes: Map<String, Any?> = emptyMap()
) {
    /**
     * This is a copy, so later edits do not touch the caller's map.
     */
    val attributes: MutableMap<String, Any?> = attributes.toMutableMap()

    override fun toString(): String = "$name $attributes"
}
