package com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs

/** What a gym's notification preferences file holds about the device's push user. */
sealed class MobileUserResult {
    /** Registered at the server as [mobileUserId]. */
    data class Found(val mobileUserId: String) : MobileUserResult()

    /** Registered without a signed-in client (promotions only). */
    object Guest : MobileUserResult()

    /** Not registered. */
    object Unavailable : MobileUserResult()
}
