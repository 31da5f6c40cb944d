package metrics

import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import java.util.concurrent.ConcurrentHashMap

/**
 * Timed metrics that gather values while they run: [start] one, [addValue] to it, and [finish] it
 * for its duration with the values; one of each name runs at a time.
 */
object MetricsTracker {

    private class Running(val startMillis: Long, val values: MutableMap<String, Any?>)

    private val running = ConcurrentHashMap<MetricsName, Running>()

    fun start(startMillis: Long, name: MetricsName, values: Map<String, Any?>?) {
        running[name] = Running(startMillis, linkedMapOf<String, Any?>().apply { values?.let { putAll(it) } })
    }

    fun isTracking(name: MetricsName): Boolean = running.containsKey(name)

    fun addValue(name: MetricsName, key: String, value: Any?) {
        running[name]?.values?.put(key, value)
    }

    /** Ends [name] at [stopMillis]: its duration and values, or null when it was not running. */
    fun finish(stopMillis: Long, name: MetricsName): MetricsValue? =
        running.remove(name)?.let { metric ->
            MetricsValue(stopMillis - metric.startMillis).apply { metric.values.forEach { (k, v) -> addValue(k, v) } }
        }
}
