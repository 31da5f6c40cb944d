package com.mindbodyonline.domain

/**
 * The form of an OAuth refresh request; the property names are the form field names.
 */
@Suppress("PropertyName")
data class RefreshTokenModel(
    val scope: String,
    val refresh_token: String,
    val grant_type: String = "refresh_token",
)
