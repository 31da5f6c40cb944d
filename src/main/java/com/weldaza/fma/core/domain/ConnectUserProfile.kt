/*
 * Holds a user's profile and lets Android pass it between components by writing it to a Parcel and
 * reading it back. The Parcel constructor and writeToParcel must handle the fields in the same
 * order, because a Parcel stores no field names. If the two orders differ, the wrong values end up
 * in the wrong fields, or reading fails. The CREATOR companion rebuilds instances from a Parcel
 * and also holds EMPTY, a blank profile to use when there is no real one.
 */
package com.weldaza.fma.core.domain

import connect.ConnectUserId
import android.os.Parcel
import android.os.Parcelable
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import java.time.LocalDate
import kotlinx.parcelize.parcelableCreator

data class ConnectUserProfile(
    val id: ConnectUserId,
    val username: String,
    val firstName: String,
    val lastName: String,
    val address: String,
    val city: String,
    val state: String,
    val zip: String,
    val gender: String,
    val country: String,
    val marketingOptIn: Boolean,
    val mobilePhone: String,
    val profileImageUrl: String,
    val identityUserId: IdentityUserId,
    val corporationNames: List<String>,
    val birthDate: LocalDate
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes. Each string is forced non-null with !!, so
     * a null in the Parcel throws instead of giving an empty string. marketingOptIn comes back
     * true for any non-zero int.
     */
    constructor(parcel: Parcel) : this(
        ConnectUserId.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcelableCreator<IdentityUserId>().createFromParcel(parcel),
        parcel.createStringArrayList()!!,
        parcel.readSerializable() as LocalDate
    )

    /**
     * Worked out once when the object is built, not on each access, so EMPTY, with its empty list,
     * gives false.
     */
    val hasCorporationNames: Boolean = corporationNames.isNotEmpty()

    /** The same as [profileImageUrl]. */
    val imageUrl: String get() = profileImageUrl

    /**
     * Every change here must be made in the Parcel constructor too, at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        id.writeToParcel(parcel, flags)
        parcel.writeString(username)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(address)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(zip)
        parcel.writeString(gender)
        parcel.writeString(country)
        parcel.writeInt(if (marketingOptIn) 1 else 0)
        parcel.writeString(mobilePhone)
        parcel.writeString(profileImageUrl)
        identityUserId.writeToParcel(parcel, flags)
        parcel.writeStringList(corporationNames)
        // birthDate goes through Java serialization, and the constructor gets it back with
        // readSerializable and a cast to LocalDate.
        parcel.writeSerializable(birthDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks for
     * when it rebuilds a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<ConnectUserProfile> {
        /**
         * Blank strings, the noUserId id, an empty identity id and LocalDate.MAX as the birth date
         * mark this profile as having no real user.
         */
        val EMPTY = ConnectUserProfile(
            id = ConnectUserId.noUserId,
            username = "",
            firstName = "",
            lastName = "",
            address = "",
            city = "",
            state = "",
            zip = "",
            gender = "",
            country = "",
            marketingOptIn = false,
            mobilePhone = "",
            profileImageUrl = "",
            identityUserId = IdentityUserId.empty(),
            corporationNames = listOf(),
            birthDate = LocalDate.MAX
        )

        override fun createFromParcel(parcel: Parcel): ConnectUserProfile {
            return ConnectUserProfile(parcel)
        }

        override fun newArray(size: Int): Array<ConnectUserProfile?> {
            return arrayOfNulls(size)
        }
    }
}
