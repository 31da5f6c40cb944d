package com.weldaza.fma.feature.profile.presentation.mapper

import com.weldaza.fma.core.domain.ConnectUserProfile
import java.util.Locale

/**
 * How a user profile is shown beside what the user wrote: the name and the initials of the avatar.
 */
object ProfileMapper {

    /** "First Last" with blank parts left out; null when both names are blank. */
    fun toName(profile: ConnectUserProfile): String? =
        listOf(profile.firstName, profile.lastName)
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString(" ")
            .ifEmpty { null }

    /** The first letter of the first and of the last name, upper-cased ("JS"); null when both are blank. */
    fun toInitials(profile: ConnectUserProfile): String? =
        listOf(profile.firstName, profile.lastName)
            .mapNotNull { it.trim().firstOrNull()?.toString() }
            .joinToString("")
            .uppercase(Locale.getDefault())
            .ifEmpty { null }
}
