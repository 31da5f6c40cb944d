package com.weldaza.fma.core.domain

/**
 * What a profile picture shows: the picture at [imageUrl] when the client has one, else the
 * [initials] of [name].
 */
data class ProfileImage(
    val name: String,
    val initials: String,
    val imageUrl: String?,
)
