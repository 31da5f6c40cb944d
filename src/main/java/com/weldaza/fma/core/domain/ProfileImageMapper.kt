/*
 * Builds a ProfileImage from a subscriber profile's first name, last name and picture url.
 */
package com.weldaza.fma.core.domain

/**
 * Maps a client profile to the picture shown for it: the display name, its initials and the
 * picture url (null when the site holds none).
 */
object ProfileImageMapper {

    fun map(profile: SubscriberProfile): ProfileImage {
        val name = listOf(profile.firstName, profile.lastName).filter { it.isNotBlank() }.joinToString(" ")
        // For example, " ada" and "" give the initials "A": a blank name adds no letter, and a
        // blank url becomes null.
        val initials = listOf(profile.firstName, profile.lastName)
            .mapNotNull { it.trim().firstOrNull()?.uppercaseChar() }
            .joinToString("")
        return ProfileImage(
            name = name,
            initials = initials,
            imageUrl = profile.profileImageUrl.takeIf { it.isNotBlank() },
        )
    }
}
