/*
 * A sealed, Parcelable type for who leads a session. Three of its variants wrap a StaffMember and
 * differ only in how that member came to be shown, so code that matches on it must check the
 * variant and not just the staff.
 */
package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The staff member who leads a class or appointment, and how they came to: the one assigned
 * ([AssignedStaffState]), a stand-in shown when the assigned one is not known
 * ([FallbackStaffState]), a substitute ([GuestAttendee]), or nobody ([NoAttendee]).
 */
sealed class Attendee : Parcelable {
    /**
     * A single instance with no staff member, matched with is or ==.
     */
    @Parcelize
    object NoAttendee : Attendee()

    @Parcelize
    data class AssignedStaffState(val staff: StaffMember) : Attendee()

    @Parcelize
    data class FallbackStaffState(val staff: StaffMember) : Attendee()

    @Parcelize
    data class GuestAttendee(val staff: StaffMember) : Attendee()
}
