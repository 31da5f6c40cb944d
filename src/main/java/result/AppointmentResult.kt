/*
 * Either a list of staff members or a failure with an optional message; callers branch on the
 * subclass.
 */
package result

import com.weldaza.fma.core.domain.StaffMember

/** Staff loaded for appointments: the staff members, or why they could not be loaded. */
sealed class AppointmentResult {
    data class Success(val staffMembers: List<StaffMember>) : AppointmentResult()
    data class Failure(val message: String? = null) : AppointmentResult()
}
