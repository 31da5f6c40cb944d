/*
 * Identifies one appointment visit by visit id, with a site id that may be null.
 */
package request

data class GetAppointmentParam(
    val siteId: String?,
    val visitId: Long
)
