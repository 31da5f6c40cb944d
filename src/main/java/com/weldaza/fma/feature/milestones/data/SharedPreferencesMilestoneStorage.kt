/*
 * Wraps a private SharedPreferences file. Every read goes to the preferences, and writes use
 * apply, which is visible to later reads at once and saved to disk in the background. All counts
 * default to 0 when unset, so before anything is stored no milestone of at least 1 counts as shown
 * or seen.
 */
package com.weldaza.fma.feature.milestones.data

import android.content.Context
import java.time.LocalDate

/**
 * Remembers, on the device, the highest milestone count the client has already been shown, the day
 * it was shown, and the highest one the client has seen on the home card.
 */
class SharedPreferencesMilestoneStorage(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var lastShownCount: Int
        get() = prefs.getInt(KEY_LAST_SHOWN, 0)
        set(value) = prefs.edit().putInt(KEY_LAST_SHOWN, value).apply()

    /**
     * Stored as the ISO text LocalDate.toString writes and read back with LocalDate.parse. Writing
     * null stores null, which reads back as null.
     */
    var lastShownDate: LocalDate?
        get() = prefs.getString(KEY_LAST_SHOWN_DATE, null)?.let(LocalDate::parse)
        set(value) = prefs.edit().putString(KEY_LAST_SHOWN_DATE, value?.toString()).apply()

    fun isSeen(count: Int): Boolean = prefs.getInt(KEY_SEEN, 0) >= count

    fun markSeen(count: Int) {
        // Only ever raises the seen count, so marking 10 after 25 keeps 25.
        if (!isSeen(count)) prefs.edit().putInt(KEY_SEEN, count).apply()
    }

    private companion object {
        const val PREFS_NAME = "milestones"
        const val KEY_LAST_SHOWN = "last_shown_count"
        const val KEY_LAST_SHOWN_DATE = "last_shown_date"
        const val KEY_SEEN = "seen_count"
    }
}
