/*
 * Holds a service booking in progress and passes it between Android components as a Parcelable,
 * while also marking it Serializable. writeToParcel and PendingServiceDataCreator.createFromParcel
 * form a pair that must handle the fields in the same order. Each nullable Int or nested model is
 * preceded by an Int flag, and the add-on list is preceded by its size. Several fields are var, so
 * holders can fill in start time, staff and location after the object is created.
 */
package com.weldaza.fma.feature.book.appointment.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.weldaza.fma.core.domain.common.StandardIdDataModel
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState
import java.io.Serializable
import kotlinx.parcelize.parcelableCreator

data class PendingServiceData(
    val serviceTypeName: String,
    val serviceTypeId: Int,
    val serviceTypeDescription: String? = null,
    val duration: Int? = null,
    var startTime: String? = null,
    val user: UserIdentityState? = null,
    var staffName: String? = null,
    var locationStandardIdModel: StandardIdDataModel? = null,
    val serviceStandardIdModel: StandardIdDataModel? = null,
    var staffStandardIdModel: StandardIdDataModel? = null,
    val selectedAddOns: MutableList<SelectedAddOn> = mutableListOf(),
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceTypeName)
        parcel.writeInt(serviceTypeId)
        parcel.writeString(serviceTypeDescription)
        // Presence flag: a duration of 30 writes 1 and then 30, while null writes only 0, so the
        // reader knows whether a value follows.
        parcel.writeInt(if (duration == null) 0 else 1)
        if (duration != null) parcel.writeInt(duration)
        // Nullable strings need no flag because writeString records null itself.
        parcel.writeString(startTime)
        parcel.writeInt(if (user == null) 0 else 1)
        user?.writeToParcel(parcel, flags)
        parcel.writeString(staffName)

        parcel.writeInt(if (locationStandardIdModel == null) 0 else 1)
        locationStandardIdModel?.writeToParcel(parcel, flags)

        parcel.writeInt(if (serviceStandardIdModel == null) 0 else 1)
        serviceStandardIdModel?.writeToParcel(parcel, flags)

        parcel.writeInt(if (staffStandardIdModel == null) 0 else 1)
        staffStandardIdModel?.writeToParcel(parcel, flags)

        // The size goes first so the creator can read back exactly that many SelectedAddOn
        // entries.
        parcel.writeInt(selectedAddOns.size)
        for (item in selectedAddOns) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android framework looks up by
         * reflection to rebuild instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PendingServiceData> = PendingServiceDataCreator()
    }

    class PendingServiceDataCreator : Parcelable.Creator<PendingServiceData> {
        override fun createFromParcel(parcel: Parcel): PendingServiceData {
            // Reads the values in the exact order writeToParcel wrote them, so reordering either
            // side shifts every later value; serviceTypeName is non-null when written, so its read
            // is asserted with !!.
            return PendingServiceData(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcelableCreator<UserIdentityState>().createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else StandardIdDataModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else StandardIdDataModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else StandardIdDataModel.CREATOR.createFromParcel(parcel),
                mutableListOf<SelectedAddOn>().apply {
                    repeat(parcel.readInt()) { add(SelectedAddOn.createFromParcel(parcel)) }
                }
            )
        }

        override fun newArray(size: Int): Array<PendingServiceData?> {
            return arrayOfNulls(size)
        }
    }
}
