/*
 * Chooses between a placeholder and the real display name for the profile header, depending on
 * what fullNameOf produces.
 */
package com.weldaza.fma.feature.profile.presentation.mapper

import androidx.annotation.ColorInt
import com.weldaza.fma.feature.profile.domain.UserIdentityInfo
import com.weldaza.fma.feature.profile.presentation.ProfileName
import naming.fullNameOf

/**
 * Maps [UserIdentityInfo] to a [ProfileName], using [emptyFullName] and [emptyFullNameColor]
 * when the composed name is the "N/A N/A" placeholder.
 */
fun UserIdentityInfo.toProfileName(
    emptyFullName: String,
    @ColorInt emptyFullNameColor: Int,
    @ColorInt fullNameColor: Int
): ProfileName {
    // The placeholder branch also drops the avatar URL, while email and username pass through in
    // both branches. The other branch calls fullNameOf a second time.
    return if (fullNameOf(this) == "N/A N/A") {
        ProfileName(
            fullName = emptyFullName,
            email = email,
            username = username,
            fullNameColor = emptyFullNameColor,
            avatarUrl = null
        )
    } else {
        ProfileName(
            fullName = fullNameOf(this),
            email = email,
            username = username,
            fullNameColor = fullNameColor,
            avatarUrl = avatarUrl
        )
    }
}
