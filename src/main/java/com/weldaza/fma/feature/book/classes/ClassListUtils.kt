package com.weldaza.fma.feature.book.classes

import com.weldaza.fma.core.domain.BookabilityState
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.model.ScheduleItem
import java.time.LocalDate

/**
 * A class counts as available only when it is neither over nor ended.
 */
fun ClassEntity.isAvailable() = !isOver() && !isEnded()

/**
 * Returns whether any of the classes has a [BookabilityState.BookingStatus] or
 * [BookabilityState.BookingLimits] state; false for a null or empty list.
 */
fun List<ClassEntity>?.hasFlaggedEntries() =
    this?.any {
        // Any one class in either of these states makes the whole list count as flagged.
        it.bookabilityState is BookabilityState.BookingStatus
                || it.bookabilityState is BookabilityState.BookingLimits
    } ?: false

/**
 * Fills a map with empty lists for all dates from the startDate to the endDate if any date
 * doesn't already have an entry. Existing entries are not overwritten. The startDate is
 * always checked, even if it is after the endDate.
 */
fun <T> MutableMap<LocalDate, List<T>?>.fillMissingDays(startDate: LocalDate, endDate: LocalDate) {
    var date = startDate
    // The loop is a do-while, so startDate gets an entry even when it falls after endDate. A span
    // of two days adds up to three entries, with both ends included.
    do {
        if (!this.containsKey(date)) {
            this[date] = emptyList()
        }
        date = date.plusDays(1)
    } while (date <= endDate)
}

/** Helpers for the day-by-day schedule lists. */
object ClassListUtils {
    /** Gives every day from [start] to [end] (both included) an entry in [itemsByDate]; days already there keep theirs. */
    fun fillMissingDays(itemsByDate: MutableMap<LocalDate, List<ScheduleItem>>, start: LocalDate, end: LocalDate) {
        var day = start
        while (!day.isAfter(end)) {
            itemsByDate.putIfAbsent(day, emptyList())
            day = day.plusDays(1)
        }
    }
}
