package com.weldaza.fma.feature.profile.presentation

import androidx.annotation.ColorInt

/**
 * The profile header: the name to show in [fullNameColor], the email and username under it, and
 * the avatar, if any.
 */
data class ProfileName(
    val fullName: String,
    val email: String?,
    val username: String?,
    @ColorInt val fullNameColor: Int,
    val avatarUrl: String?,
)
