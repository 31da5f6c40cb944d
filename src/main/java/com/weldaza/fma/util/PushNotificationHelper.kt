/*
 * Keeps push registration state in the same preferences file PreferenceWriter uses. register sets
 * a registered flag and, for a choice the user just made, the time of opting in; unregister clears
 * the flag and that time. register also creates the app's notification channel where the platform
 * has channels. Each call works on the application context and returns at once for a null context.
 */
package com.weldaza.fma.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.weldaza.fma.feature.notifications.domain.interactors.GetDeviceToken
import logging.Logger

/**
 * Registers this install for push messages: makes sure the "default" notification channel exists
 * (the one the app's notifications post to) and keeps the registration state in the global
 * preferences. [register] with `userChoice` set records that the user opted in just now.
 * [onNewToken] keeps the token the device's push service gives this install.
 */
object PushNotificationHelper {

    const val CHANNEL_ID = "default"
    private const val KEY_REGISTERED = "PushNotificationHelper.REGISTERED"
    private const val KEY_OPTED_IN_AT = "PushNotificationHelper.OPTED_IN_AT"

    @JvmStatic
    fun register(context: Context?, userChoice: Boolean) {
        val appContext = context?.applicationContext ?: return
        createChannel(appContext)
        // The flag is set to true on every register, whether or not the user chose. Only a user
        // choice stamps the opt-in time, in epoch milliseconds.
        val editor = prefs(appContext).edit().putBoolean(KEY_REGISTERED, true)
        if (userChoice) {
            editor.putLong(KEY_OPTED_IN_AT, System.currentTimeMillis())
        }
        editor.apply()
        Logger.tag("PushNotificationHelper").log("Registered for push notifications (user choice: $userChoice)")
    }

    @JvmStatic
    fun unregister(context: Context?) {
        val appContext = context?.applicationContext ?: return
        prefs(appContext).edit()
            .putBoolean(KEY_REGISTERED, false)
            .remove(KEY_OPTED_IN_AT)
            .apply()
        Logger.tag("PushNotificationHelper").log("Unregistered from push notifications")
    }

    /** Keeps [token], which the device's push service gave this install, where [GetDeviceToken] reads it. */
    @JvmStatic
    fun onNewToken(context: Context, token: String) {
        prefs(context.applicationContext).edit().putString(GetDeviceToken.KEY_DEVICE_TOKEN, token).apply()
    }

    private fun createChannel(context: Context) {
        // Notification channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT < 26) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        // An existing channel is kept as it is, so the user's settings for it survive; a new
        // channel is named after the app's label.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.applicationInfo.loadLabel(context.packageManager), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
    }

    private fun prefs(context: Context) =
        context.getSharedPreferences(PreferenceWriter.PREFS_NAME, Context.MODE_PRIVATE)
}
