package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A staff member of a site: an instructor, trainer or other employee clients can book with.
 *
 * @property name the name as the site shows it; may be empty when only the parts are known
 * @property sortOrder the site's display position among its staff
 * @property hasClasses true when the staff member teaches classes
 * @property hasAppointments true when the staff member takes appointments
 * @property isHidden true when the site hides the staff member from clients' staff lists
 * @property isFeatured true when the site features the staff member
 */
@Parcelize
data class StaffMember(
    val id: Long,
    val name: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val email: String? = null,
    val phone: String? = null,
    val imageUrl: String? = null,
    val gender: String? = null,
    val title: String? = null,
    val bio: String? = null,
    val role: String? = null,
    val sortOrder: Int = 0,
    val isAssistant: Boolean = false,
    val isActive: Boolean = true,
    val isBookable: Boolean = true,
    val hasClasses: Boolean = false,
    val hasAppointments: Boolean = false,
    val isHidden: Boolean = false,
    val isFeatured: Boolean = false,
) : Parcelable {
    /** Same as [name]. */
    val displayName: String get() = name
}
