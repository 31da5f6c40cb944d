/*
 * Keeps one start time per metric name. A stop removes that entry and turns the elapsed
 * milliseconds into a MetricsValue: a start at 1000 and a stop at 1250 give 250. Stopping the same
 * metric a second time yields null.
 */
package metrics

import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import java.util.concurrent.ConcurrentHashMap

/**
 * The checkout's timed metrics: each is started with its start time and stopped (or cancelled) later;
 * one of each name runs at a time, and starting it again restarts it.
 */
object CheckoutMetrics {

    /**
     * This is a concurrent map, so calls may come from several threads. A name is a key exactly
     * while its metric runs.
     */
    private val startTimes = ConcurrentHashMap<MetricsName, Long>()

    fun startMetric(startTimeMillis: Long, metric: MetricsName) {
        startTimes[metric] = startTimeMillis
    }

    fun isMetricActive(metric: MetricsName): Boolean = startTimes.containsKey(metric)

    /** Ends [metric] at [stopTimeMillis]: its duration, or null when it was not running. */
    fun stopMetric(stopTimeMillis: Long, metric: MetricsName): MetricsValue? =
        startTimes.remove(metric)?.let { MetricsValue(stopTimeMillis - it) }

    /**
     * Drops the start time without producing a value; nothing happens when the metric isn't
     * running.
     */
    fun cancelMetric(metric: MetricsName) {
        startTimes.remove(metric)
    }
}
