/*
 * Picks the calendar for a booked class: a single calendar is used directly, while an empty list
 * or several calendars open the chooser.
 */
package com.weldaza.fma.feature.book

import com.weldaza.fma.core.domain.UserCalendarEntity

internal class CalendarSelectionCallback(
    private val fragment: ClassDetailFragment,
) : (List<UserCalendarEntity>) -> Unit {
    override fun invoke(calendars: List<UserCalendarEntity>) {
        if (calendars.size == 1) {
            fragment.addClassToCalendarFor(calendars.first().id)
        } else {
            fragment.showCalendarChooser(calendars)
        }
    }
}
