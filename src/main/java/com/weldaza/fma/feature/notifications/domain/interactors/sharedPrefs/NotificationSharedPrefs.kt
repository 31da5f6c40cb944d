package com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs

import android.content.Context
import java.io.File

/**
 * Lists the per-gym notification preference files on the device: the "WAP_..." files named by
 * [GetWapSharedPrefName] and the "MPNS_..." files named by [GetMpnsSharedPrefName], by name (without
 * the ".xml" of the file), sorted. One file stands for one location the user gets notifications
 * from.
 */
class NotificationSharedPrefs(private val context: Context) {

    operator fun invoke(): List<String> {
        val prefsDir = File(context.applicationInfo.dataDir, PREFS_DIR)
        return prefsDir.listFiles().orEmpty()
            .map { it.name }
            .filter { it.endsWith(PREFS_SUFFIX) }
            .map { it.removeSuffix(PREFS_SUFFIX) }
            .filter { name -> PREFIXES.any { name.startsWith(it) } }
            .sorted()
    }

    private companion object {
        const val PREFS_DIR = "shared_prefs"
        const val PREFS_SUFFIX = ".xml"
        val PREFIXES = listOf("WAP_", "MPNS_")
    }
}
