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
    data class UndatedSpan(val startDate: LocalDate) : ScheduleSpan()

    @Parcelize
    data class DateTimeRange(
        val startDateTime: ZonedDateTime,
        val endDateTime: ZonedDateTime,
    ) : ScheduleSpan()
}
