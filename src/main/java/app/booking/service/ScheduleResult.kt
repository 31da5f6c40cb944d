/*
 * Outcome of a schedule request: items grouped by date, a list of available staff, an empty
 * result, or an error whose message may be null.
 */
package app.booking.service

import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.model.ScheduleItem
import java.time.LocalDate

sealed class ScheduleResult {
    class Loaded(val scheduleItemsList: Map<LocalDate, List<ScheduleItem>>) : ScheduleResult()
    class StaffAvailable(val availableStaffList: List<StaffMember>) : ScheduleResult()
    /**
     * A single shared object with no data, so callers can match it directly.
     */
    object Empty : ScheduleResult()
    class Error(val message: String? = null) : ScheduleResult()
}
