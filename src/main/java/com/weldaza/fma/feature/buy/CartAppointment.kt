/*
 * Builds a display-only Appointment from the first appointment-service item in the cart, filling
 * its start time, the business location name, the service name, a caller-supplied duration and
 * staff name. Returns null when the cart holds no such item.
 */
package com.weldaza.fma.feature.buy

import cart.findServiceReferenceById
import app.cart.getBusinessLocationName
import cart.getItemsByType
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.model.Staff
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.enums.CartItem

/**
 * Construct an incomplete [Appointment] object containing the resource name and time selected
 * by the user for display.
 */
fun CartV2.toAppointment(staffName: String?, duration: Int): Appointment? =
    getItemsByType(CartItem.APPOINTMENT_SERVICE.value)
        .firstOrNull()?.let { cartItem ->
            Appointment(
                startDateTime = cartItem.startDateTime,
                location = Location(name = getBusinessLocationName()),
                sessionType = SessionType().apply {
                    // A null service id is looked up as an empty id; the name stays null when no
                    // reference is found.
                    name = findServiceReferenceById(cartItem.appointmentServiceId ?: "")?.name
                    // The length comes from the caller, not from the cart item.
                    defaultTimeLength = duration
                },
                staff = Staff().apply {
                    name = staffName
                }
            )
        }
