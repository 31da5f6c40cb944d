/*
 * Keeps, per metric name, a start time and an insertion-ordered map of values. start replaces any
 * running entry, values included. addValue and markMetric write into the entry only while it runs.
 * finish removes the entry and copies its values into a MetricsValue in insertion order.
 * finishMetric stamps the current time and hands the result to analytics. startMetric and
 * isMetricActive are aliases of start and isTracking.
 */
package metrics

import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import java.util.concurrent.ConcurrentHashMap

/**
 * Timed metrics that gather values while they run: [start] one, [addValue] to it, and [finish] it
 * for its duration with the values; one of each name runs at a time.
 */
object MetricsTracker {

    /**
     * A mutable holder; addValue and markMetric write into its map in place.
     */
    private class Running(val startMillis: Long, val values: MutableMap<String, Any?>)

    private val running = ConcurrentHashMap<MetricsName, Running>()

    fun start(startMillis: Long, name: MetricsName, values: Map<String, Any?>?) {
        /**
         * Copies the given values into a fresh LinkedHashMap, so later changes to the caller's map
         * don't reach the metric and order is kept; null starts it empty.
         */
        running[name] = Running(startMillis, linkedMapOf<String, Any?>().apply { values?.let { putAll(it) } })
    }

    fun isTracking(name: MetricsName): Boolean = running.containsKey(name)

    fun addValue(name: MetricsName, key: String, value: Any?) {
        // Ignored when the name isn't running; a key added again overwrites its earlier value.
        running[name]?.values?.put(key, value)
    }

    /** Ends [name] at [stopMillis]: its duration and values, or null when it was not running. */
    fun finish(stopMillis: Long, name: MetricsName): MetricsValue? =
        running.remove(name)?.let { metric ->
            MetricsValue(stopMillis - metric.startMillis).apply { metric.values.forEach { (k, v) -> addValue(k, v) } }
        }

    /** Same as [start], under the checkout screen's name for it. */
    fun startMetric(startMillis: Long, name: MetricsName, values: Map<String, Any?>?) = start(startMillis, name, values)

    /** Same as [isTracking]. */
    fun isMetricActive(name: MetricsName): Boolean = isTracking(name)

    /** Records a step of [name] reached at [markMillis]: the time since it started. */
    fun markMetric(markMillis: Long, name: MetricsName) {
        // Stores the elapsed time under MARK_KEY, so a later mark replaces an earlier one: a start
        // at 1000 and a mark at 1400 store 400.
        running[name]?.let { it.values[MARK_KEY] = markMillis - it.startMillis }
    }

    /** Ends [name] now and tracks it, when it was running. */
    fun finishMetric(name: MetricsName) {
        // Nothing is tracked when the metric wasn't running.
        finish(System.currentTimeMillis(), name)?.let { app.analytics.trackTimedMetric(name, it) }
    }

    private const val MARK_KEY = "markMillis"
}
