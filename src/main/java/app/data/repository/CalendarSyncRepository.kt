/*
 * Suspending access to calendar event ids: list them, or delete several or one.
 */
package app.data.repository

interface CalendarSyncRepository {
    suspend fun getCalendarEventIds(): List<Long>

    suspend fun deleteCalendarEvents(ids: List<Long>)

    suspend fun deleteCalendarEvent(id: Long)
}
