/*
 * Names an appointment to cancel; the site id is optional and defaults to null.
 */
package request

data class CancelAppointmentParam(
    val appointmentId: Long,
    val siteId: String? = null,
)
