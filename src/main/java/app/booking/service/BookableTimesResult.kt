/*
 * Outcome of a bookable-times lookup, in three cases: a times response, a typed reason why no
 * times are available, or an error whose message may be null.
 */
package app.booking.service

import com.weldaza.fma.feature.book.appointment.domain.model.AppointmentBookableTimesErrors
import com.mindbodyonline.domain.AppointmentBookableTimes

sealed class BookableTimesResult {
    class Available(val response: AppointmentBookableTimes) : BookableTimesResult()
    class Unavailable(val reason: AppointmentBookableTimesErrors) : BookableTimesResult()
    class Error(val message: String? = null) : BookableTimesResult()
}
