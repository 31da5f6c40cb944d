/*
 * Reads an int from the private BMAGlobalPref preferences by key, returns -1111 when the key is
 * absent, and logs every value it returns.
 */
package com.weldaza.fma.util

import android.content.Context
import com.weldaza.fma.core.domain.UseCase
import logging.Logger

class IntPreferenceReader(
    private val context: Context
) : UseCase<String?, Int> {
    override fun invoke(key: String?): Int {
        return context.getSharedPreferences("BMAGlobalPref", Context.MODE_PRIVATE)
            .getInt(key, -1111)
            .also { Logger.tag("BMAGlobalPref").log("Retrieved $key:$it from shared prefs") }
    }
}
