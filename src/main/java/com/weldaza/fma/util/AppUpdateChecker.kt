/*
 * Compares the latest version code held in Firebase Remote Config with the installed version code.
 * An update is reported only when the remote number is strictly larger. The installed code comes
 * from the package info.
 */
package com.weldaza.fma.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Tells whether a newer version of the app is published: the latest version code comes from the
 * remote configuration (key [LATEST_VERSION_KEY]); an absent or unreadable value means no update.
 */
object AppUpdateChecker {

    const val LATEST_VERSION_KEY = "android_latest_version_code"

    @JvmStatic
    fun hasUpdate(context: Context): Boolean {
        val latest = FirebaseRemoteConfig.getInstance().getString(LATEST_VERSION_KEY)
            ?.trim()?.toLongOrNull() ?: return false
        return latest > installedVersionCode(context)
    }

    @JvmStatic
    fun installedVersionCode(context: Context): Long = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else @Suppress("DEPRECATION") info.versionCode.toLong()
    } catch (e: PackageManager.NameNotFoundException) {
        // An unfound package reads as version 0, so any positive remote code then counts as an
        // update.
        0L
    }
}
