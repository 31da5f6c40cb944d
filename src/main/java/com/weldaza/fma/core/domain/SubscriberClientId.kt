/*
 * Wraps a client's per-site id in a parcelable value type, where an empty-string value means no
 * client.
 */
package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Value object that holds the id of a client (a subscriber) within one site.
 */
@Parcelize
data class SubscriberClientId(val value: String) : Parcelable {
    /**
     * Returns the raw id, so string interpolation yields just the id.
     */
    override fun toString(): String = value

    companion object {
        /**
         * Stands for "no client".
         */
        val EMPTY = SubscriberClientId("")

        /**
         * Unlike parse, this keeps surrounding whitespace, so of(" 100 ") and parse(" 100 ") give
         * ids that are not equal.
         */
        fun of(value: String): SubscriberClientId = SubscriberClientId(value)

        /**
         * Surrounding whitespace is dropped, so " 100 " and "100" are the same client.
         */
        fun parse(value: String): SubscriberClientId = SubscriberClientId(value.trim())

        /**
         * A null becomes EMPTY, which gives callers a non-null id to pass on.
         */
        fun orEmpty(clientId: SubscriberClientId?): SubscriberClientId = clientId ?: EMPTY
    }
}
