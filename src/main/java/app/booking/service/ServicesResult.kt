/*
 * Outcome of loading appointment services: a list, or an error whose message may be null.
 */
package app.booking.service

sealed class ServicesResult {
    class Success(val services: List<AppointmentService>) : ServicesResult()
    class Error(val message: String? = null) : ServicesResult()
}
