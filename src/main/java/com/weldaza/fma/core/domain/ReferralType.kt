package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One answer to "how did you hear about us", as a site lists them. The name is also what the
 * option shows and what is stored in the profile's referrer field.
 */
@Parcelize
data class ReferralType(val name: String) : Parcelable {
    /** The text shown for this option; the same as [name]. */
    val label: String get() = name

    /** The same as [name]. */
    val text: String get() = name
}
