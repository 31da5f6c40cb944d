package usersettings

/**
 * The user's choices about reminders the app posts on its own: the calendar (check-in) reminder
 * and the prompt to review a visit.
 */
interface CalendarProvider {

    /** True while the calendar reminder is on (a reminder time other than none is chosen). */
    fun isCalendarEnabled(): Boolean

    /** True unless the user turned the review prompt off. */
    fun isReviewPromptEnabled(): Boolean
}
