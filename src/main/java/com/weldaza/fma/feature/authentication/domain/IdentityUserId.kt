package com.weldaza.fma.feature.authentication.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Value object that holds the id of an identity user.
 */
@Parcelize
data class IdentityUserId(val value: String) : Parcelable {
    /**
     * Returns the raw id, so string interpolation yields just the value.
     */
    override fun toString(): String = value

    companion object {
        /**
         * A single shared instance; equality still works by value through the data class.
         */
        private val EMPTY = IdentityUserId("")

        /**
         * Returns an empty IdentityUserId instance.
         */
        fun empty(): IdentityUserId = EMPTY
        fun of(value: String): IdentityUserId = IdentityUserId(value)

        /**
         * Extension to convert String to IdentityUserId
         */
        fun String.asIdentityUserId(): IdentityUserId = IdentityUserId(this)

        /**
         * Extension to safely handle potentially null IdentityUserId values
         */
        fun IdentityUserId?.orEmpty(): IdentityUserId = this ?: empty()
    }
}
