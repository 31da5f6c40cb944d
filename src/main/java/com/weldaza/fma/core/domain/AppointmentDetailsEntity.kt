/*
 * Appointment details of type id, visit id, attendance status and notes, made Parcelable so they
 * can be put in Android bundles. Writing and reading must keep the same order: int, long, the
 * nested Parcelable, then the string.
 */
package com.weldaza.fma.core.domain

import android.os.Parcel
import android.os.Parcelable

data class AppointmentDetailsEntity(
    val appointmentTypeId: Int,
    val visitDataId: Long,
    val cancellabilityStatus: AttendanceStatus,
    val notes: String
) : Parcelable {

    /**
     * This class's class loader is passed so the nested AttendanceStatus can be rebuilt from the
     * class name that writeParcelable stores.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readLong(),
        parcel.readParcelable<AttendanceStatus>(AppointmentDetailsEntity::class.java.classLoader)!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(appointmentTypeId)
        parcel.writeLong(visitDataId)
        // The outer flags are passed on unchanged to the nested status.
        parcel.writeParcelable(cancellabilityStatus, flags)
        parcel.writeString(notes)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppointmentDetailsEntity> {
            override fun createFromParcel(parcel: Parcel): AppointmentDetailsEntity = AppointmentDetailsEntity(parcel)
            override fun newArray(size: Int): Array<AppointmentDetailsEntity?> = arrayOfNulls(size)
        }
    }
}
