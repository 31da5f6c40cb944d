/*
 * Declares suspending schedule calls: setting waitlist status for a class or a visit, and fetching
 * a schedule for a site, user, programs and date range.
 */
package app.schedule.api

import model.ScheduleResponse

interface ScheduleApi {
    suspend fun setClassWaitlist(siteId: String, userId: String, classId: Long, isWaitlist: Boolean)

    suspend fun setVisitWaitlist(siteId: String, userId: String, visitId: String, isWaitlist: Boolean)

    suspend fun getSchedule(siteId: String, locationId: Long?, userId: String, programIds: List<Int>, startDate: String, endDate: String, includeRelatedPrograms: Boolean): ScheduleResponse
}
