/*
 * Reads and writes user settings in the default SharedPreferences and answers CalendarProvider
 * from them. The language key comes from a string resource so it matches the one the locale code
 * reads; the other keys are constants here.
 */
package storage

import android.content.Context
import androidx.preference.PreferenceManager
import com.weldaza.fma.R
import usersettings.CalendarProvider

/**
 * The user's app settings, kept in the default shared preferences: the app language (a key of
 * `language_items`; empty for the device language, which the app's locale reads under
 * `sp_settings_language`) and the calendar reminder, in minutes before the visit (0: off).
 */
class SharedPreferencesUserSettingsStorage(private val context: Context) : CalendarProvider {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Falls back to DEVICE_LANGUAGE when nothing was stored.
     */
    fun getLanguage(): String =
        prefs.getString(context.getString(R.string.sp_settings_language), null) ?: DEVICE_LANGUAGE

    fun setLanguage(language: String) {
        prefs.edit().putString(context.getString(R.string.sp_settings_language), language).apply()
    }

    /** Minutes before a visit that its calendar reminder goes off; 0 when reminders are off. */
    fun getCalendarReminder(): Int =
        prefs.getString(KEY_CALENDAR_REMINDER, null)?.toIntOrNull() ?: REMINDER_OFF

    /** Stores [minutes], an entry of `settings_calendar_reminder`. */
    fun setCalendarReminder(minutes: String) {
        // Stored as text. getCalendarReminder parses it, so text that is not a whole number reads
        // as 0, which means off.
        prefs.edit().putString(KEY_CALENDAR_REMINDER, minutes).apply()
    }

    /**
     * For example, a stored "15" enables reminders, while a missing or non-numeric value disables
     * them.
     */
    override fun isCalendarEnabled(): Boolean = getCalendarReminder() != REMINDER_OFF

    /**
     * Defaults to true when the user never set it.
     */
    override fun isReviewPromptEnabled(): Boolean = prefs.getBoolean(KEY_REVIEW_PROMPT, true)

    private companion object {
        const val KEY_CALENDAR_REMINDER = "settings_calendar_reminder"
        const val KEY_REVIEW_PROMPT = "settings_review_prompt"
        const val DEVICE_LANGUAGE = ""
        const val REMINDER_OFF = 0
    }
}
