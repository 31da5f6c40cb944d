/*
 * Holds one client visit as an immutable parcelable value keyed by its server id. equals and
 * hashCode look only at id, so two objects with different names, times or signed-in states count
 * as the same visit: a set keeps only the first one added, and a copy() with changed fields stays
 * equal to its source.
 */
package com.weldaza.fma.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * One of the client's visits (a booked class or appointment): its id, the class or service name,
 * when it starts and whether the client is signed in (checked in) for it; null when not known.
 * Handed between the check-in notification, its quick check-in and the launcher as a parcel.
 */
@Parcelize
data class Visit(
    val id: Long,
    val name: String?,
    val startDateTime: Date?,
    val signedIn: Boolean?,
    val endDateTime: Date? = null,
    /** The client's place on the class's waitlist; null for a booked visit. */
    val waitlistPosition: Int? = null,
    /** "EarlyCancellable", "LateCancellable" or "NotCancellable"; null when not sent. */
    val cancellabilityStatus: String? = null,
    /** The booked appointment's service (session type) id; null for a class. */
    val appointmentTypeId: Int? = null,
    /** Who gives the appointment, where, and the client's notes to it; null when not sent. */
    val staffName: String? = null,
    val locationName: String? = null,
    val notes: String? = null,
) : Parcelable {
    // One visit whatever its state: its notifications go by this hash, so the quick check-in's
    // answer (the visit signed in) replaces the "Are you at the studio?" one.
    override fun equals(other: Any?): Boolean = other is Visit && other.id == id

    /**
     * Must agree with equals: hashing only the id puts equal visits in the same bucket.
     */
    override fun hashCode(): Int = id.hashCode()
}
