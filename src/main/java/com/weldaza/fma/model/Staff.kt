package com.weldaza.fma.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A staff member as the booking screens carry it: id and display name, with the name parts when
 * known.
 */
@Parcelize
class Staff(
    var id: Long? = null,
    var name: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var imageUrl: String? = null,
    var bio: String? = null,
) : Parcelable {
    /** The name shown for the staff member. */
    override fun toString(): String = fullName()
}
