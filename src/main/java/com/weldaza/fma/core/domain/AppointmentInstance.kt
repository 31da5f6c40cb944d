package com.weldaza.fma.core.domain

/**
 * One bookable appointment of a gym: when it takes place ([schedule]), for how long, where, and
 * with which staff member.
 */
data class AppointmentInstance(
    val appointmentInstanceId: Long,
    val name: String,
    val schedule: ScheduleSpan,
    val durationInMinutes: Int,
    val location: ClassSchedule2,
    val attendee: Attendee,
)
