/*
 * An immutable postal address of five required strings that can be passed between Android
 * components as a Parcelable. The parcel constructor must read the fields in the same order
 * writeToParcel writes them, or the values land in the wrong fields.
 */
package com.weldaza.fma.core.domain

import android.os.Parcel
import android.os.Parcelable

data class AddressEntity(
    val country: String,
    val address: String,
    val stateProvince: String,
    val city: String,
    val postalCode: String
) : Parcelable {

    /**
     * Each forced read throws if the parcel holds a null string at that position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(country)
        parcel.writeString(address)
        parcel.writeString(stateProvince)
        parcel.writeString(city)
        parcel.writeString(postalCode)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddressEntity> {
            override fun createFromParcel(parcel: Parcel): AddressEntity = AddressEntity(parcel)
            override fun newArray(size: Int): Array<AddressEntity?> = arrayOfNulls(size)
        }
    }
}
