/*
 * Inserts calendar events through ClassRepository. Then, if the stored settings have the calendar
 * enabled, it gives each new event a reminder using the stored number of minutes. Reminders come
 * after the inserts because they need the returned event ids.
 */
package com.weldaza.fma.feature.book.domain.interactor

import app.data.repository.ClassRepository
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.UseCase2
import storage.SharedPreferencesUserSettingsStorage

/**
 * Writes classes as events into the device calendar the user picked and, while the calendar
 * reminder is on in the settings, gives each event that reminder. Returns the ids of the events
 * written; a null request is rejected.
 */
class AddClassesToCalendar(
    private val classRepository: ClassRepository,
    private val calendarProvider: SharedPreferencesUserSettingsStorage,
) : UseCase2<AddClassesToCalendar.Request, List<Long>> {

    /** The classes to add to calendar [calendarId], booked for [userFirstName] (empty: the user). */
    data class Request(val calendarId: Long, val classes: List<ClassEntity>, val userFirstName: String = "")

    override suspend fun invoke(param: Request?): List<Long> {
        param ?: throw IllegalArgumentException()
        /**
         * The repository skips classes without a time range, so there can be fewer ids than
         * classes.
         */
        val eventIds = classRepository.addClassesToCalendar(param.calendarId, param.classes, param.userFirstName)
        if (calendarProvider.isCalendarEnabled()) {
            // The reminder ids this returns are not kept. The use case returns only the event ids.
            classRepository.setCalendarEventReminders(calendarProvider.getCalendarReminder(), eventIds)
        }
        return eventIds
    }
}
