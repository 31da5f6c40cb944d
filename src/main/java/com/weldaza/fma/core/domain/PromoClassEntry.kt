/*
 * Carries one booked visit for the home cards, with a reservation slot that is filled in after the
 * spot lookup. It is a plain class, so it compares by identity.
 */
package com.weldaza.fma.core.domain

import com.mindbodyonline.pickaspot.domain.SpotReservation
import java.util.Date

/**
 * A booked class as a home module shows it: the visit's [id], name, start and check-in state, the
 * location and class it belongs to ([classInfo]), the client's place on its waitlist and its
 * livestream link when it has them and, once looked up, the client's confirmed spot.
 */
class PromoClassEntry(
    val id: Long,
    val name: String?,
    val startDateTime: Date?,
    val signedIn: Boolean,
    private val classInfo: ClassInfo,
    val waitlistPosition: Int? = null,
    val livestreamUrl: String? = null,
) {
    /** The location and class the visit belongs to, as the pick-a-spot lookup keys them. */
    data class ClassInfo(val locationId: Long, val classId: Long, val siteId: Long = 0)

    /**
     * Starts null and changes only through setReservation, so every card showing this same entry
     * sees the same spot.
     */
    private var spotReservation: SpotReservation? = null

    fun classInfo(): ClassInfo = classInfo

    /** The client's confirmed spot in the class; null until one is attached. */
    fun reservation(): SpotReservation? = spotReservation

    /**
     * Replaces any spot set earlier; nothing sets it back to null.
     */
    fun setReservation(reservation: SpotReservation) {
        spotReservation = reservation
    }
}
