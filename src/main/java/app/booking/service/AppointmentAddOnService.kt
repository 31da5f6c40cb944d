/*
 * Holds one add-on service's details, with duration in minutes and a list of staff specification
 * ids.
 */
package app.booking.service

data class AppointmentAddOnService(
    val standardId: String,
    val name: String,
    val description: String,
    val serviceCategoryId: String,
    val durationInMinutes: Int,
    val isBookableOnline: Boolean,
    val staffSpecificationIds: List<String>,
)
