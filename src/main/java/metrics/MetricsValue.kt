/*
 * Holds a duration plus a mutable, insertion-ordered attribute map, which MetricsTracker.finish
 * fills from a running metric's values.
 */
package metrics

/**
 * A finished timed metric: how long it ran ([durationMillis]) and the extra values recorded with
 * it, which are sent as attributes beside its time.
 */
class MetricsValue(val durationMillis: Long) {

    /** The extra values by key, in the order they were added. */
    val attributes: MutableMap<String, Any?> = linkedMapOf()

    /** Records [value] under [key]; a later value for the same key replaces the earlier one. */
    fun addValue(key: String, value: Any?) {
        // A null value is stored as an entry, not removed.
        attributes[key] = value
    }
}
