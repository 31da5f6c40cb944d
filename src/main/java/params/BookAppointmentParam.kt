/*
 * Holds the inputs for booking an appointment; only the location id may be null.
 */
package params

import java.util.Date

data class BookAppointmentParam(
    val sessionTypeId: String,
    val staffId: String,
    val locationId: String?,
    val startTime: Date,
    val endTime: Date,
    val notes: String
)
