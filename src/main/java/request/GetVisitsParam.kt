/*
 * Paging and filter options for a visits request. pageSize is required, and page starts at 1. By
 * default, waitlist entries, enrollments, appointments and classes are all included. Direction
 * defaults to ALL, signedInOnly and ascending default to false, and after defaults to null.
 */
package request

import com.weldaza.fma.feature.profile.domain.VisitEntityDirection
import java.time.ZonedDateTime

data class GetVisitsParam(
    val pageSize: Int,
    val page: Int = 1,
    val includeWaitlist: Boolean = true,
    val includeEnrollments: Boolean = true,
    val includeAppointments: Boolean = true,
    val includeClasses: Boolean = true,
    val direction: VisitEntityDirection = VisitEntityDirection.ALL,
    val signedInOnly: Boolean = false,
    val ascending: Boolean = false,
    val after: ZonedDateTime? = null
)
