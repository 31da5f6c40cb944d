/*
 * Holds a cross-platform item id together with its source details. It implements Parcelable by
 * hand, writing and reading five nullable strings in a fixed order.
 */
package com.weldaza.fma.core.domain.common

import android.os.Parcel
import android.os.Parcelable

/**
 * A standard id: one id for an item (location, service, staff member, pricing option) that is the
 * same across the platforms that know the item, with where it comes from.
 *
 * @property standardId the platform-wide id
 * @property sourcePlatform the platform the item comes from
 * @property businessId the business the item belongs to on that platform
 * @property sourceModel the kind of item on that platform
 * @property sourceId the item's own id on that platform
 */
data class StandardIdDataModel(
    val standardId: String?,
    val sourcePlatform: String?,
    val businessId: String?,
    val sourceModel: String?,
    val sourceId: String?,
) : Parcelable {

    /** The same as [standardId]. */
    val id: String? get() = standardId

    /**
     * Fields are written in declaration order, and createFromParcel reads them back in that same
     * order. Adding or moving a field means changing both methods together; otherwise values land
     * in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(standardId)
        parcel.writeString(sourcePlatform)
        parcel.writeString(businessId)
        parcel.writeString(sourceModel)
        parcel.writeString(sourceId)
    }

    /**
     * Returns zero because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is the name Android's parcel machinery
         * looks up when it rebuilds the object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<StandardIdDataModel> = object : Parcelable.Creator<StandardIdDataModel> {
            override fun createFromParcel(parcel: Parcel) = StandardIdDataModel(
                standardId = parcel.readString(),
                sourcePlatform = parcel.readString(),
                businessId = parcel.readString(),
                sourceModel = parcel.readString(),
                sourceId = parcel.readString(),
            )

            // Returns an array of nulls for the framework to fill.
            override fun newArray(size: Int): Array<StandardIdDataModel?> = arrayOfNulls(size)
        }
    }
}
