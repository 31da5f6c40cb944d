/*
 * Carries the details of one class instance through Android Parcels: ids, sign-in and substitute
 * flags, waitlist state, review stats, statuses, content format and two optional extras. The
 * Parcel constructor and writeToParcel must keep the same field order. The two nullable fields are
 * stored in two different ways, so each must be read back the way it was written.
 */
package com.weldaza.fma.core.domain

import android.os.Parcel
import android.os.Parcelable
import com.mindbodyonline.pickaspot.domain.SpotReservation
import entity.AppointmentMetrics

data class LanriRiaDetailsEntity(
    val classId: Long,
    val classInstanceId: Long,
    val signedIn: Boolean,
    val substituteStaff: Boolean,
    val waitlisting: WaitlistStatus,
    val totalReviews: Int,
    val averageReviewRating: Float,
    val cancellabilityStatus: AttendanceStatus,
    val contentFormatEntity: LivestreamSource,
    var spotReservation: SpotReservation? = null,
    var visitMetricsEntity: AppointmentMetrics? = null
) : Parcelable {
    /**
     * The three readParcelable results are forced non-null with !!, so a null written for any of
     * them throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readParcelable(LanriRiaDetailsEntity::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readParcelable(LanriRiaDetailsEntity::class.java.classLoader)!!,
        parcel.readParcelable(LanriRiaDetailsEntity::class.java.classLoader)!!,
        parcel.readValue(LanriRiaDetailsEntity::class.java.classLoader) as SpotReservation?,
        if (parcel.readInt() == 0) null else parcel.readParcelable(AppointmentMetrics::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(classId)
        parcel.writeLong(classInstanceId)
        parcel.writeInt(if (signedIn) 1 else 0)
        parcel.writeInt(if (substituteStaff) 1 else 0)
        parcel.writeParcelable(waitlisting, flags)
        parcel.writeInt(totalReviews)
        parcel.writeFloat(averageReviewRating)
        parcel.writeParcelable(cancellabilityStatus, flags)
        parcel.writeParcelable(contentFormatEntity, flags)
        // writeValue records a type tag, which lets readValue give back null or a SpotReservation
        // without a separate flag.
        parcel.writeValue(spotReservation)
        // Writes 1 and then the metrics, or writes only 0. The constructor reads this int first
        // and reads a parcelable only when it is non-zero.
        visitMetricsEntity?.let {
            parcel.writeInt(1)
            parcel.writeParcelable(it, flags)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LanriRiaDetailsEntity> {
        override fun createFromParcel(parcel: Parcel) = LanriRiaDetailsEntity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<LanriRiaDetailsEntity>(size)
    }
}
