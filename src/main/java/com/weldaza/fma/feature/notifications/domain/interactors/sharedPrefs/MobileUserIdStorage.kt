package com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs

import android.content.Context
import androidx.core.content.edit

/** Reads the push user kept in the preferences file named by the param (see [GetMpnsSharedPrefName]). */
class GetMobileUserId(private val context: Context) {

    operator fun invoke(sharedPrefName: String): MobileUserResult {
        val prefs = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
        val mobileUserId = prefs.getString(KEY_MOBILE_USER_ID, null)
        return when {
            !mobileUserId.isNullOrEmpty() -> MobileUserResult.Found(mobileUserId)
            prefs.getBoolean(KEY_GUEST, false) -> MobileUserResult.Guest
            else -> MobileUserResult.Unavailable
        }
    }
}

/** Keeps the push user the server registered in the preferences file named by the param. */
class SaveMobileUserId(private val context: Context) {

    operator fun invoke(sharedPrefName: String, mobileUserId: String) {
        context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).edit {
            putString(KEY_MOBILE_USER_ID, mobileUserId)
            remove(KEY_GUEST)
        }
    }
}

/** Forgets the push user kept in the preferences file named by the param (the other settings stay). */
class ClearMobileUserId(private val context: Context) {

    operator fun invoke(sharedPrefName: String) {
        context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).edit {
            remove(KEY_MOBILE_USER_ID)
            remove(KEY_GUEST)
        }
    }
}

internal const val KEY_MOBILE_USER_ID = "mobileUserId"
internal const val KEY_GUEST = "isGuest"
