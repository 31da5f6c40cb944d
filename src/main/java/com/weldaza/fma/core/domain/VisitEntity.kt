/*
 * Holds one parcelable visit record and works out whether it is past or near its start from its
 * ScheduleSpan and the current time; an undated visit is neither.
 */
package com.weldaza.fma.core.domain

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.feature.profile.presentation.FieldError
import com.mindbodyonline.domain.ProgramType
import kotlinx.parcelize.Parcelize
import java.time.ZonedDateTime

@StabilityInferred(parameters = 0)
@Parcelize
data class VisitEntity(
    val programType: ProgramType,
    val name: String,
    val description: String,
    val siteVisitId: Long,
    val dateTime: ScheduleSpan,
    val location: ClassSchedule2,
    val staffState: Attendee,
    val maskStaff: Boolean,
    val details: Booking,
    var ratingState: FieldError
) : Parcelable {
    /**
     * Only the end instant counts, so a visit still in progress is not past.
     */
    fun isPast(): Boolean = when (val span = dateTime) {
        is ScheduleSpan.UndatedSpan -> false
        is ScheduleSpan.DateTimeRange -> ZonedDateTime.now().isAfter(span.endDateTime)
    }

    /**
     * For a start at 18:00 this is true from 17:00 on, and it stays true during and after the
     * visit.
     */
    fun isEndingSoon(): Boolean = when (val span = dateTime) {
        is ScheduleSpan.UndatedSpan -> false
        // true from 60 minutes before the start on
        is ScheduleSpan.DateTimeRange -> ZonedDateTime.now().isAfter(span.startDateTime.minusMinutes(60))

    }
}
