package com.weldaza.fma.core.domain

/**
 * The staff member who leads a class or appointment, and how they came to: the one assigned
 * ([AssignedStaffState]), a stand-in shown when the assigned one is not known
 * ([FallbackStaffState]), a substitute ([GuestAttendee]), or nobody ([NoAttendee]).
 */
sealed class Attendee {
    object NoAttendee : Attendee()

    data class AssignedStaffState(val staff: StaffMember) : Attendee()

    data class FallbackStaffState(val staff: StaffMember) : Attendee()

    data class GuestAttendee(val staff: StaffMember) : Attendee()
}
