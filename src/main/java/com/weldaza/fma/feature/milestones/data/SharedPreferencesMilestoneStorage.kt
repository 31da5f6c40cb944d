package com.weldaza.fma.feature.milestones.data

import android.content.Context

/** Remembers, on the device, the highest milestone count the client has already been shown. */
class SharedPreferencesMilestoneStorage(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var lastShownCount: Int
        get() = prefs.getInt(KEY_LAST_SHOWN, 0)
        set(value) = prefs.edit().putInt(KEY_LAST_SHOWN, value).apply()

    private companion object {
        const val PREFS_NAME = "milestones"
        const val KEY_LAST_SHOWN = "last_shown_count"
    }
}
