/*
 * Wraps a Connect user id string and makes it Parcelable by writing that one string and reading it
 * back.
 */
package connect

import android.os.Parcel
import android.os.Parcelable

/**
 * Id of a user's Connect account (the consumer account, not the identity user).
 */
data class ConnectUserId(val value: String) : Parcelable {

    /** Returns the raw id, so string interpolation yields just the value. */
    override fun toString(): String = value

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the string is written; createFromParcel reads it back in the same order.
        parcel.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ConnectUserId> {
        /** Stands for "no Connect account". */
        val noUserId = ConnectUserId("")

        /** Wraps a raw Connect user id. */
        fun of(value: String): ConnectUserId = ConnectUserId(value)

        /** Wraps a raw Connect user id as a cache row holds it. */
        fun convert(value: String): ConnectUserId = ConnectUserId(value)

        /**
         * A null read from the parcel becomes the empty string, so the rebuilt id never holds
         * null.
         */
        override fun createFromParcel(parcel: Parcel): ConnectUserId = ConnectUserId(parcel.readString().orEmpty())

        override fun newArray(size: Int): Array<ConnectUserId?> = arrayOfNulls(size)
    }
}
