/*
 * Carries the authentication activity's start mode through a Bundle: toBundle stores the enum as a
 * Serializable under KEY_START_MODE, and fromBundle reads it back, falling back to sign-in when
 * the key is missing or holds something else.
 */
package com.weldaza.fma.feature.authentication

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of [AuthenticationActivity]: whether it opens on sign-in or on account creation. They
 * travel in the intent extras under [KEY_START_MODE], the key the navigation actions that open the
 * activity use too; without it the activity opens on sign-in.
 */
data class AuthenticationArgs(
    val startMode: AuthenticationActivity.StartMode = AuthenticationActivity.StartMode.LOGIN,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putSerializable(KEY_START_MODE, startMode) }

    companion object {
        const val KEY_START_MODE = "launchMode"

        @JvmStatic
        fun fromBundle(bundle: Bundle): AuthenticationArgs {
            // Sets the class loader so the Serializable enum can be read back from a bundle that
            // arrived through an intent.
            bundle.classLoader = AuthenticationArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            val startMode = bundle.getSerializable(KEY_START_MODE) as? AuthenticationActivity.StartMode
            // The as? above turns a missing key or a value of another type into null, which
            // becomes LOGIN.
            return AuthenticationArgs(startMode ?: AuthenticationActivity.StartMode.LOGIN)
        }
    }
}
