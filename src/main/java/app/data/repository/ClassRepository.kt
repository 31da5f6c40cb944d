/*
 * Reads class details and payment status, and moves classes on and off the device calendar.
 * Details come either from a suspend call or as a Flow, and each takes an optional source that
 * defaults to null.
 */
package app.data.repository

import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ClassPaymentStatusType
import com.weldaza.fma.core.domain.UserCalendarEntity
import kotlinx.coroutines.flow.Flow

interface ClassRepository {
    suspend fun fetchClassDetailsSuspend(classId: Long, subscriberId: Long, source: DataSource2? = null): ClassEntity?
    fun fetchClassDetails(classId: Long, subscriberId: Long, source: DataSource2? = null): Flow<ClassEntity?>
    /**
     * Accepts null entries in the list, and the user's first name is optional here.
     */
    suspend fun removeClassesFromCalendar(classes: List<ClassEntity?>, userFirstName: String? = null): Int
    suspend fun addClassesToCalendar(calendarId: Long, classes: List<ClassEntity>, userFirstName: String): List<Long>
    /**
     * Takes event ids, such as those addClassesToCalendar returns, plus a reminder time in
     * minutes.
     */
    suspend fun setCalendarEventReminders(reminderTimeInMinutes: Int, calendarEventIds: List<Long>): List<Long>
    suspend fun getClassList(): List<UserCalendarEntity>
    fun fetchClassPaymentStatus(
        classId: Long,
        subscriberId: Long,
        source: DataSource2? = null
    ): Flow<ClassPaymentStatusType>
}
