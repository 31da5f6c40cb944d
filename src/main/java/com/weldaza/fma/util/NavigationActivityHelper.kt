/*
 * Builds and starts the intents for the app's top-level screens. When called from an activity, it
 * also finishes that activity so back does not return to it. Navigation and relaunch clear the
 * whole task, while sign-in only replaces the calling activity. Every entry is static for Java
 * callers, and the entries without arguments all go through startNavigationWithArgs.
 */
package com.weldaza.fma.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationArgs
import com.weldaza.fma.feature.navigation.MainNavigationActivity

/**
 * Opens the app's top-level screens: the main navigation (on a fresh task, with the arguments the
 * launcher hands over), the sign-in, or the launcher again.
 */
object NavigationActivityHelper {

    /** An intent for the main navigation carrying [args] as its extras. */
    @JvmStatic
    @JvmOverloads
    fun createIntent(context: Context, args: Bundle? = null): Intent =
        Intent(context, MainNavigationActivity::class.java).apply {
            // A null bundle leaves the intent without extras, which is what startNavigation and
            // navigateNext send.
            args?.let { putExtras(it) }
        }

    @JvmStatic
    fun startNavigation(context: Context) = startNavigationWithArgs(context, null)

    /** Opens the main navigation as the only screen of the task, with [args]. */
    @JvmStatic
    fun startNavigationWithArgs(context: Context, args: Bundle?) {
        // NEW_TASK lets an application context start the activity. With CLEAR_TASK, every screen
        // already on the task is dropped, so back from the main navigation leaves the app.
        context.startActivity(
            createIntent(context, args).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        (context as? Activity)?.finish()
    }

    /** Opens the sign-in in place of [activity]. */
    @JvmStatic
    fun startLogin(activity: Activity) {
        // Started without task flags: the sign-in lands on the current task and only the caller is
        // finished, so the screens below it stay.
        val intent = Intent(activity, AuthenticationActivity::class.java)
            .putExtras(AuthenticationArgs(AuthenticationActivity.StartMode.LOGIN).toBundle())
        activity.startActivity(intent)
        activity.finish()
    }

    /** Starts the app over from its launcher activity, on a fresh task. */
    @JvmStatic
    fun relaunch(context: Context) {
        // The package may have no launch intent; then nothing is started and the caller is not
        // finished.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        context.startActivity(launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        (context as? Activity)?.finish()
    }

    /** Leaves [activity] for the main navigation, once the session is ready. */
    @JvmStatic
    fun navigateNext(activity: Activity) = startNavigationWithArgs(activity, null)
}
