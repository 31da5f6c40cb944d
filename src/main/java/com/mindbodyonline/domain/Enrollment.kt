package com.mindbodyonline.domain

import android.os.Parcel
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

/** An enrollment (a course of class meetings) as something to buy for. */
@Parcelize
class Enrollment : ClassTypeObject() {

    /** Parcels the fields an enrollment inherits, which it has no constructor of its own to carry. */
    private companion object : Parceler<Enrollment> {
        override fun Enrollment.write(parcel: Parcel, flags: Int) = parcel.writeParcelable(
            ClassTypeObject(
                name, capacity, id, location, staff, isClassTimeTBD, startDateTime, endDateTime, visits, status,
                numberRegistered, contentFormats, originalBookabilityStatusId,
            ),
            flags,
        )

        override fun create(parcel: Parcel): Enrollment = Enrollment().apply {
            val read = parcel.readParcelable<ClassTypeObject>(ClassTypeObject::class.java.classLoader)!!
            name = read.name
            capacity = read.capacity
            id = read.id
            location = read.location
            staff = read.staff
            isClassTimeTBD = read.isClassTimeTBD
            startDateTime = read.startDateTime
            endDateTime = read.endDateTime
            visits = read.visits
            status = read.status
            numberRegistered = read.numberRegistered
            contentFormats = read.contentFormats
            originalBookabilityStatusId = read.originalBookabilityStatusId
        }
    }
}
