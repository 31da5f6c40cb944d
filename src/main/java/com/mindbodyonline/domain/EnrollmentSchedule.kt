package com.mindbodyonline.domain

import java.util.Date

/**
 * One schedule an enrollment can be booked on, as offered for selection at checkout.
 */
data class EnrollmentSchedule(
    val selectionText: String,
    val startDate: Date?,
    val endDate: Date?,
    val isActive: Boolean,
    val classInstanceId: String? = null,
)

/** How many of the schedules are active. */
val List<EnrollmentSchedule>.activeCount: Int
    get() = count { it.isActive }
