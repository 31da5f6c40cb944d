/*
 * Returns the string stored under a key in the preferences file named by
 * PreferenceWriter.PREFS_NAME, and logs the key together with the value found.
 */
package com.weldaza.fma.util

import android.content.Context
import com.weldaza.fma.core.domain.UseCase
import logging.Logger

/**
 * Reads a string from the app's global preferences file, the one [PreferenceWriter] writes; an
 * absent key reads as null.
 */
class PreferenceReader(
    private val context: Context
) : UseCase<String?, String?> {
    override fun invoke(key: String?): String? {
        return context.getSharedPreferences(PreferenceWriter.PREFS_NAME, Context.MODE_PRIVATE)
            .getString(key, null)
            .also { Logger.tag(PreferenceWriter.PREFS_NAME).log("Retrieved $key:$it from shared prefs") }
    }
}
