/*
 * Holds one immutable snapshot list that each update swaps out whole. @Volatile makes a swap
 * visible to readers on other threads without locking.
 */
package chart

import entity.AppointmentMetrics

/**
 * The in-memory cache of the client's classes with metrics that the performance metrics
 * repository fills after a full remote load and reads for local requests. Empty until the first
 * update; each update replaces the whole list.
 */
class ChartBinder {
    @Volatile
    private var items: List<AppointmentMetrics> = emptyList()

    /** The cached classes, in the order they were stored. */
    fun getItems(): List<AppointmentMetrics> = items

    /** Replaces the cached classes with a copy of [newItems]. */
    fun update(newItems: List<AppointmentMetrics>) {
        // Copying the list means later changes to the caller's list do not reach the cache.
        items = newItems.toList()
    }
}
