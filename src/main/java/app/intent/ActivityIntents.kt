/*
 * Helpers that keep an intent only when the package manager finds an activity for it, so callers
 * get null instead of an intent that cannot be started.
 */
package app.intent

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

// Returns this intent only if some activity can handle it.
fun Intent?.filterResolvable(context: Context): Intent? {
    if (this == null) return null
    val packageManager = context.packageManager
    // Android 13 and later take the flags as ResolveInfoFlags, and older releases use the
    // deprecated int overload.
    val resolvable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.queryIntentActivities(this, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
    } else {
        @Suppress("DEPRECATION")
        packageManager.queryIntentActivities(this, PackageManager.MATCH_DEFAULT_ONLY)
    }
    return if (resolvable.isNotEmpty()) this else null
}

/**
 * A null Uri gives null; otherwise the new intent goes through the same check.
 */
fun Uri?.buildResolvableIntent(context: Context, action: String): Intent? = this?.let { Intent(action, it) }.filterResolvable(context)
