/*
 * Requests the notification permission through GateKeeper from an activity or a fragment, with a
 * rationale handler that asks the system straight away.
 */
package com.weldaza.fma.feature.location.util

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import com.mindbodyonline.gatekeeper.GateKeeper

/**
 * Asks for the notification permission after the user accepted the app's own prompt, which serves
 * as the rationale. Below Android 13 notifications need no runtime permission.
 */
fun Activity.requestNotificationPermission() {
    // An activity that isn't a ComponentActivity gets no request at all, just as devices below
    // Android 13 get none.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && this is ComponentActivity) {
        GateKeeper.requestPermission(this, Manifest.permission.POST_NOTIFICATIONS, requestAfterPrompt)
    }
}

fun Fragment.requestNotificationPermission() {
    // The version check runs on every call, so older devices never reach GateKeeper.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        GateKeeper.requestPermission(this, Manifest.permission.POST_NOTIFICATIONS, requestAfterPrompt)
    }
}

// The prompt the user just accepted was the explanation, so the system request follows at once.
private val requestAfterPrompt: (String, (Array<String>) -> Unit) -> Unit =
    { permission, request -> request(arrayOf(permission)) }
