/*
 * Holds a waitlist entry's id and position and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the creator reads them back in
 * that same order. CREATOR is the static entry point Android looks up to rebuild instances.
 */
package com.weldaza.fma.core.domain

import android.os.Parcel
import android.os.Parcelable

class WaitlistEntry(
    val id: Long,
    val position: Int,
) : Parcelable {
    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        // Order matters: the id is written as a long first and the position as an int second,
        // matching createFromParcel.
        out.writeLong(id)
        out.writeInt(position)
    }

    class WaitlistEntryCreator : Parcelable.Creator<WaitlistEntry> {
        override fun createFromParcel(parcel: Parcel): WaitlistEntry =
            WaitlistEntry(
                parcel.readLong(),
                parcel.readInt(),
            )

        /**
         * The array starts with every slot null; the framework fills it.
         */
        override fun newArray(size: Int) = arrayOfNulls<WaitlistEntry>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WaitlistEntry> = WaitlistEntryCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is WaitlistEntry) return false

        if (id != other.id) return false
        if (position != other.position) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + position.hashCode()
        return result
    }

    override fun toString(): String {
        return "WaitlistingEntity(id=$id, position=$position)"
    }
}
