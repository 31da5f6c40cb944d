/*
 * Staff loading state: not started, in progress, or loaded with a staff list.
 */
package app.booking.service

import com.weldaza.fma.core.domain.StaffMember

sealed class StaffResult {
    object Initial : StaffResult()
    object Loading : StaffResult()
    class Loaded(val staffList: List<StaffMember>) : StaffResult()
}
