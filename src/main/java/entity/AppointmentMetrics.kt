package entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A booked class with the metrics recorded in it, if any. [date] is the class start in the
 * metrics API's date-time form, read as UTC.
 */
@Parcelize
data class AppointmentMetrics(
    val date: String,
    val checkoutUiState: CheckoutUiState? = null,
    /** The class instance (appointment) the metrics were recorded in, as the API sends its id. */
    val appointmentId: String = "",
    /** The facility (site) the class belongs to, when known. */
    val facilityExternalId: Long? = null,
) : Parcelable
