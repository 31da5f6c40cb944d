/*
 * Either no waitlist, or a waitlist that holds an entry; Parcelize writes the parceling for both.
 */
package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class WaitlistStatus : Parcelable {

    @Parcelize
    object WaitlistNone : WaitlistStatus()

    @Parcelize
    data class Waitlist(val entity: WaitlistEntry) : WaitlistStatus()
}
