/*
 * Formats a staff member's display name and copies its fields into a new Staff object.
 */
package com.weldaza.fma.feature.profile.presentation.mapper

import com.weldaza.fma.core.domain.StaffMember
import com.mindbodyonline.domain.Staff

fun StaffMember.toDisplayName(): String {
    // Blank parts are dropped so no stray space appears, and when both parts are blank the result
    // is an empty string.
    return when {
        firstName.isBlank() && lastName.isBlank() -> ""
        lastName.isBlank() -> firstName
        firstName.isBlank() -> lastName
        else -> "$firstName $lastName"
    }
}

fun StaffMember.toStaff(): Staff {
    return Staff().apply {
        id = this@toStaff.id
        firstName = this@toStaff.firstName
        lastName = this@toStaff.lastName
        imageUrl = this@toStaff.imageUrl
        bio = this@toStaff.bio
    }
}
