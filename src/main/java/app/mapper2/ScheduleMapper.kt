/*
 * Maps API schedules to enrollment schedules, singly or a whole list in order, with a null name
 * becoming empty selection text.
 */
package app.mapper2

import com.weldaza.fma.feature.common.text.StringUtils
import com.mindbodyonline.connect.api.model.Schedule
import com.mindbodyonline.domain.EnrollmentSchedule
import html.SharedDateFormats

/**
 * Start and end strings are parsed with the shared ISO date-time format, and a null string leaves
 * that date null instead of being parsed.
 */
fun Schedule.toEnrollmentSchedule(): EnrollmentSchedule {
    return EnrollmentSchedule(
        selectionText = this.name ?: "",
        startDate = this.startDateTime?.let { StringUtils.parseDate(it, SharedDateFormats.ISO_DATETIME_FORMAT) },
        endDate = this.endDateTime?.let { StringUtils.parseDate(it, SharedDateFormats.ISO_DATETIME_FORMAT) },
        isActive = this.isActive,
    )
}

fun List<Schedule>.toEnrollmentSchedules(): List<EnrollmentSchedule> {
    return this.map { schedule -> schedule.toEnrollmentSchedule() }
}
