/*
 * Reads a boolean from the same private BMAGlobalPref preferences, returns false when the key is
 * absent, and logs each key with the value it returns.
 */
package com.weldaza.fma.util

import android.content.Context
import com.weldaza.fma.core.domain.UseCase
import logging.Logger

class SharedPrefsBooleanReader(
    private val context: Context
) : UseCase<String?, Boolean> {
    override fun invoke(input: String?): Boolean {
        return context.getSharedPreferences(
            "BMAGlobalPref",
            Context.MODE_PRIVATE
        ).getBoolean(input, false)
            .also { Logger.tag("BMAGlobalPref").log("Retrieved $input:$it from shared prefs") }
    }
}
