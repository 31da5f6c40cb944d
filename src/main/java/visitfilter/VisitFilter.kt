package visitfilter

import com.weldaza.fma.feature.profile.domain.VisitEntityDirection
import java.time.ZonedDateTime

/**
 * Which of the user's visits a list asks for: the [direction] (past or coming), one page of
 * [pageSize] visits, and what kinds of visit to include (null leaves it to the server).
 */
data class VisitFilter(
    val direction: VisitEntityDirection = VisitEntityDirection.ALL,
    val page: Int = 1,
    val pageSize: Int = 7,
    /** The earliest start asked for, where the direction does not set it. */
    val date: ZonedDateTime? = null,
    val isSignedIn: Boolean = false,
    val isAscending: Boolean = false,
    val includeWaitlist: Boolean? = null,
    val includeEnrollments: Boolean? = null,
    val includeAppointments: Boolean? = null,
    val includeClasses: Boolean? = null,
    val hideCanceledClasses: Boolean = false,
    val addHeader: Boolean = false,
    val listenToUpdates: Boolean = false,
    val withLoyaltyDetails: Boolean = false,
)
