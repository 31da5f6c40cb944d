/*
 * Carries what an appointment confirmation displays: the start time with its zone id, the duration
 * with a flag for showing it, and nullable service and add-on names and prices.
 */
package app.service.viewdata

import java.time.LocalDateTime

data class AppointmentConfirmationViewData(
    val duration: Int,
    val selectedStartTime: LocalDateTime,
    val timeZoneId: String,
    val showDuration: Boolean,
    val serviceTypeName: String?,
    val serviceCartItemName: String?,
    val serviceCartItemPrice: Double?,
    val addOnServiceCartItemName: String?,
    val addOnServiceCartItemPrice: Double?
)
