package com.mindbodyonline.domain

import com.weldaza.fma.model.Location

/**
 * The times staff members can be booked for an appointment type at [location]: each range is one
 * staff member's free span, from which sessions of the type's length can start.
 */
data class AppointmentBookableTimes(
    val location: Location,
    val timeRanges: List<StaffTimeRange>,
) {
    /** [staffId]'s free span, as "yyyy-MM-dd'T'HH:mm:ss" local times of the location. */
    data class StaffTimeRange(
        val staffId: Long,
        val startDateTime: String,
        val endDateTime: String,
    )
}
