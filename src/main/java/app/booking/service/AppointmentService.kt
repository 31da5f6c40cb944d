/*
 * Holds one appointment service, with its service group's id and name alongside its own fields.
 */
package app.booking.service

data class AppointmentService(
    val id: Int,
    val name: String,
    val description: String?,
    val defaultDuration: Int,
    val bookableOnline: Boolean,
    val serviceGroupId: Int,
    val serviceGroupName: String
)
