/*
 * Maps an entry's value onto the matching typed SharedPreferences put, or onto a removal for null,
 * and saves it in the global preferences file while logging the key and value.
 */
package com.weldaza.fma.util

import android.content.Context
import logging.Logger

/**
 * Writes entries into the app's global preferences file, the one [IntPreferenceReader] and
 * [SharedPrefsBooleanReader] read. A null value removes the key.
 */
class PreferenceWriter(
    private val context: Context
) {
    fun write(entry: PreferenceEntry) {
        val editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
        // Types are tested in order and everything else falls through to text: a Double 2.5 is
        // stored as the string "2.5".
        when (val value = entry.value) {
            null -> editor.remove(entry.key)
            is Int -> editor.putInt(entry.key, value)
            is Long -> editor.putLong(entry.key, value)
            is Boolean -> editor.putBoolean(entry.key, value)
            is Float -> editor.putFloat(entry.key, value)
            is String -> editor.putString(entry.key, value)
            else -> editor.putString(entry.key, value.toString())
        }
        // apply updates the in-memory preferences at once and writes the file in the background.
        editor.apply()
        Logger.tag(PREFS_NAME).log("Stored ${entry.key}:${entry.value} in shared prefs")
    }

    companion object {
        const val PREFS_NAME = "BMAGlobalPref"
    }
}
