package com.weldaza.fma.core.domain

/**
 * Whether and how the user can book a class.
 */
sealed class BookabilityState {
    /** Open for booking. */
    object Available : BookabilityState()

    /** Not open for booking at present. */
    object NotAvailable : BookabilityState()

    /** Only some clients may book it. */
    object Restricted : BookabilityState()

    /** Full, and there is no waitlist to join. */
    object NoWaitlist : BookabilityState()

    /**
     * Full, with a waitlist to join: [waitlistSize] clients wait for [waitlistCapacity] places,
     * [spotsLeft] of them still open.
     */
    data class BookingLimits(
        val waitlistSize: Int,
        val waitlistCapacity: Int,
        val spotsLeft: Int,
    ) : BookabilityState() {
        /** The waitlist places still open. */
        fun count(): Int = spotsLeft
    }

    /** The user already holds a booking (or waitlist entry) for it. */
    data class BookingStatus(
        val maxStaff: Int,
        val hasMaxUsers: Boolean,
        val maxUsers: Int,
    ) : BookabilityState() {
        /** Another place can still be booked: the class is not full. */
        fun isBookable(): Boolean = !hasMaxUsers
    }

    /** Booked through a level the user picks; [level] is the one on offer. */
    data class LevelOption(val level: Int) : BookabilityState()

    /** The user is checked in already. */
    object NoBooking : BookabilityState()

    /** Every place of [maxUsers] is taken. */
    data class FullCapacity(val maxUsers: Int) : BookabilityState()

    /** More are booked than its [maxUsers] places. */
    data class OverCapacity(val maxUsers: Int) : BookabilityState()

    /** Cannot be booked online. */
    object Unbookable : BookabilityState()

    /** The user is on its waitlist. */
    object Waitlisted : BookabilityState()

    /** The class is cancelled. */
    object Cancelled : BookabilityState()

    /** Booking has closed. */
    object Closed : BookabilityState()
}
