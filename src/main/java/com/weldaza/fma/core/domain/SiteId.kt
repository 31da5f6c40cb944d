/*
 * Wraps a site's numeric id in a parcelable value type. Factories build it from an Int, a Long or
 * text, and a zero value means no site.
 */
package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Value object that holds the id of a site (a business).
 */
@Parcelize
data class SiteId(val value: Int) : Parcelable {
    /**
     * Returns the raw id, so string interpolation yields just the number.
     */
    override fun toString(): String = value.toString()

    companion object {
        /**
         * Stands for "no site"; no real site has id 0.
         */
        val EMPTY = SiteId(0)

        // Wraps the Int as it is, with no range check, so of(0) equals EMPTY.
        fun of(value: Int): SiteId = SiteId(value)

        /**
         * @throws ArithmeticException when the value does not fit an Int
         */
        fun of(value: Long): SiteId = SiteId(Math.toIntExact(value))

        /**
         * @throws NumberFormatException when the text is not a whole number
         */
        fun parse(value: String): SiteId = SiteId(value.trim().toInt())

        // A null becomes EMPTY, which gives callers a non-null id; compare the result with EMPTY
        // to detect that no site is set.
        fun orEmpty(siteId: SiteId?): SiteId = siteId ?: EMPTY

        /** Builds site ids from the raw ids the data layers hold. */
        val factory: Factory = Factory
    }

    /**
     * create goes through of(Long), so a value such as 3000000000 throws ArithmeticException
     * instead of wrapping around to a negative id.
     */
    object Factory {
        /**
         * @throws ArithmeticException when the value does not fit an Int
         */
        fun create(value: Long): SiteId = of(value)
    }
}
