/*
 * Holds one perks-program entry and writes its Parcelable form by hand. writeToParcel and
 * createFromParcel must handle the same fields in the same order (id, title, points,
 * classification, status); otherwise a restored perk gets shifted values.
 */
package com.weldaza.fma.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A perk of the studio's perks program: points a member earns for something they do ([isEarn]),
 * or a reward they spend points on ([isRedeem]). Only an active perk can be used.
 */
class Perk(
    val id: Long,
    val title: String,
    val points: Int,
    /** "earn" or "redeem". */
    val classification: String?,
    /** "active" while the program offers the perk. */
    val status: String?,
) : Parcelable {

    val isEarn: Boolean
        get() = classification == EARN

    val isRedeem: Boolean
        get() = classification == REDEEM

    val isActive: Boolean
        get() = status == ACTIVE

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeInt(points)
        parcel.writeString(classification)
        parcel.writeString(status)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR so that Android finds the creator as a static field; it also
     * holds the classification and status constants.
     */
    companion object CREATOR : Parcelable.Creator<Perk> {
        const val EARN = "earn"
        const val REDEEM = "redeem"
        const val ACTIVE = "active"

        /**
         * A null title read back becomes an empty string, because title cannot be null.
         */
        override fun createFromParcel(parcel: Parcel): Perk = Perk(
            id = parcel.readLong(),
            title = parcel.readString().orEmpty(),
            points = parcel.readInt(),
            classification = parcel.readString(),
            status = parcel.readString(),
        )

        override fun newArray(size: Int): Array<Perk?> = arrayOfNulls(size)
    }
}
