/*
 * Takes the image from the staff object each attendee kind carries. The when has no else branch,
 * so an added Attendee subtype will not compile until it is handled here.
 */
package images

import com.weldaza.fma.core.domain.Attendee

/** The photo of the staff member behind an attendee; null for nobody or a staff member without one. */
fun Attendee.imageUrl(): String? = when (this) {
    is Attendee.AssignedStaffState -> staff.imageUrl
    is Attendee.FallbackStaffState -> staff.imageUrl
    is Attendee.GuestAttendee -> staff.imageUrl
    Attendee.NoAttendee -> null
}
