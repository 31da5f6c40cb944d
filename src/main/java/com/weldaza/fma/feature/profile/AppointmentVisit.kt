package com.weldaza.fma.feature.profile

/** A previous class visit whose metrics are looked up: its site and class instance id. */
data class AppointmentVisit(val siteId: Int, val appointmentId: Long)
