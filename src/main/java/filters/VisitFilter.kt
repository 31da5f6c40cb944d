/*
 * Decides from the visit's start time alone, comparing it with the device clock in epoch
 * milliseconds.
 */
package filters

import com.weldaza.fma.model.Visit

/**
 * Which visits the geofence reminders leave out.
 */
object VisitFilter {

    /** A visit without a start time, or one that has already started, gets no reminder. */
    @JvmStatic
    fun isIgnored(visit: Visit): Boolean {
        val start = visit.startDateTime ?: return true
        // A start exactly equal to now counts as already started.
        return start.time <= System.currentTimeMillis()
    }
}
