/*
 * Builds the appointment confirmation view data from a pending service. Duration and start time
 * come from the service data, with fallbacks when they are missing. Service name comes from
 * serviceTypeName, and the remaining fields are fixed values.
 */
package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import app.service.viewdata.AppointmentConfirmationViewData
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import com.weldaza.fma.feature.common.text.toLocalDateTime
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

fun PendingServiceData.toAppointmentState():
        AppointmentConfirmationViewData {


    // A null duration becomes 0. In that case showDuration below is false, so the 0 always arrives
    // together with showDuration set to false.
    val duration = if (this.duration != null) {
        duration ?: 0
    } else 0


    // A missing start time and one that fails to parse as an ISO date-time both fall back to the
    // current local time at the moment of mapping.
    val startTime = if (startTime != null) {
        startTime!!.toLocalDateTime(
            DateTimeFormatter.ISO_DATE_TIME
        ) ?: LocalDateTime.now()
    } else {
        LocalDateTime.now()
    }


    val showDuration =  if (this.duration != null) {
        true
    } else false


    val serviceName = serviceTypeName
    val staffName = "Monthly manicure"
    val servicePrice = 0.00
    val addOn = "Hand massage"
    val addOnPrice = 15.00

    val timeZone = "America/New_York"


    val state = AppointmentConfirmationViewData(
        duration = duration,
        selectedStartTime = startTime,
        timeZoneId = timeZone,
        serviceTypeName = serviceName,
        serviceCartItemName = staffName,
        serviceCartItemPrice = servicePrice,
        addOnServiceCartItemName = addOn,
        addOnServiceCartItemPrice = addOnPrice,
        showDuration = showDuration,
        )
    return state
}
