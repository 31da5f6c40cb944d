/*
 * Holds one chosen add-on's id and its optional pricing option id, parcelled as two strings in a
 * fixed order.
 */
package com.weldaza.fma.feature.book.appointment.domain.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Represents an add-on selection.
 * Stored in PendingServiceData.
 */
data class SelectedAddOn(
    val standardId: String,
    val pricingOptionStandardId: String?
) : Serializable, Parcelable {

    override fun writeToParcel(parcel: Parcel, f: Int) {
        parcel.writeString(standardId)
        parcel.writeString(pricingOptionStandardId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectedAddOn> {
        override fun createFromParcel(parcel: Parcel): SelectedAddOn {
            // Reads the two strings in write order; the id is non-null by type, so its read is
            // asserted with !!.
            return SelectedAddOn(parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<SelectedAddOn?> {
            return arrayOfNulls(size)
        }
    }
}
