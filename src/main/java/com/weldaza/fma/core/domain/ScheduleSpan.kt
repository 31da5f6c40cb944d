/*
 * Describes when something happens as either a date-only span or a zoned start and end. Both cases
 * are parcelable, so they can travel in bundles.
 */
package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.time.LocalDate
import java.time.ZonedDateTime

/**
 * When something takes place: a day with no set time ([UndatedSpan]) or a start and end in the
 * location's zone ([DateTimeRange]).
 */
sealed class ScheduleSpan : Parcelable {
    @Parcelize
    data class UndatedSpan(val startDate: LocalDate) : ScheduleSpan() {
        /**
         * A call that names date = resolves here, because the constructor's parameter is named
         * startDate.
         */
        companion object {
            /** The span of the day [date] (the callers' name for [startDate]). */
            operator fun invoke(date: LocalDate): UndatedSpan = UndatedSpan(startDate = date)
        }
    }

    @Parcelize
    data class DateTimeRange(
        val startDateTime: ZonedDateTime,
        val endDateTime: ZonedDateTime,
    ) : ScheduleSpan() {
        /**
         * Named calls with start and end resolve here and pass the values straight to the
         * constructor, in the order given.
         */
        companion object {
            /** The span from [start] to [end]. */
            operator fun invoke(start: ZonedDateTime, end: ZonedDateTime): DateTimeRange =
                DateTimeRange(startDateTime = start, endDateTime = end)
        }
    }
}
