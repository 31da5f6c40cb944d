/*
 * Outcome of loading add-on services: a list, or an error whose message may be null.
 */
package app.booking.service

sealed class AddOnServicesResult {
    class Success(val addOnServices: List<AppointmentAddOnService>) : AddOnServicesResult()
    class Error(val message: String? = null) : AddOnServicesResult()
}
