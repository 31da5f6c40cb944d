/*
 * Wraps a client's check-in id string so it can't be confused with other string ids.
 */
package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The id a client checks in with at a site (shown as the member card's barcode).
 */
@Parcelize
data class SubscriberClientCheckInId(val value: String) : Parcelable {
    /**
     * Returns the raw text, so string interpolation gives the id itself.
     */
    override fun toString(): String = value

    companion object {
        fun of(value: String): SubscriberClientCheckInId = SubscriberClientCheckInId(value)
    }
}
