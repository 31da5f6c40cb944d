/*
 * Sends the user to the system screen for this app's notifications and picks the intent by the
 * running Android version. The given activity starts the intent and supplies the package name.
 */
package com.weldaza.fma.feature.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * Opens the system's notification settings of this app (its app details below Android 8, which
 * has no per-app notification screen).
 */
object NotificationSettingsHelper {

    fun openNotificationSettings(activity: Activity) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            // Below Android 8 the package goes in as a package URI, which the app details screen
            // reads.
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        }
        activity.startActivity(intent)
    }
}
