/*
 * Suspending enrollment lookups: the schedule list for a class schedule at a site, and an id
 * lookup returned as an Outcome.
 */
package app.data.repository

import com.weldaza.fma.core.domain.Outcome
import com.mindbodyonline.domain.EnrollmentSchedule

interface EnrollmentRepository {
    suspend fun getEnrollmentSchedule(classScheduleId: String, siteId: String, source: DataSource2? = null): List<EnrollmentSchedule>
    suspend fun getEnrollmentScheduleId(classScheduleId: String, userId: String, siteId: String): Outcome
}
