/*
 * Sealed union over single classes, grouped class lists carrying their location's time zone, and
 * appointments, so a booking list can handle each row kind with an exhaustive when.
 */
package com.weldaza.fma.feature.book

import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.ClassData
import java.time.ZoneId

/**
 * Union type for classes and appointments
 */
sealed class BookingItem {
    class ClassItem(val classObj: ClassEntity, val firstName: String?) : BookingItem()
    class ClassListItem(val list: ArrayList<ClassData>, val locationZoneId: ZoneId) : BookingItem()
    class AppointmentItem(val appointment: Appointment, val firstName: String?) : BookingItem()
}
