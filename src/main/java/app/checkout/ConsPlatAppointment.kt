/*
 * Data for one appointment, with startTime kept as text and with notes and addOns nullable.
 */
package app.checkout

data class ConsPlatAppointment(
    val cartItemStandardId: String,
    val appointmentTypeStandardId: String,
    val staffStandardId: String,
    val startTime: String,
    val notes: String?,
    val addOns: List<String>?
)
