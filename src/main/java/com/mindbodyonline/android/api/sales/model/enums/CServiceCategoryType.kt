/*
 * The constants keep mixed-case names, so name() yields Class, Enrollment and Appointment.
 */
package com.mindbodyonline.android.api.sales.model.enums

/** What a catalog feed is created for: a class, an enrollment or an appointment. */
enum class CServiceCategoryType {
    Class,
    Enrollment,
    Appointment,
}
