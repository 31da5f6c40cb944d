package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * The location a cart belongs to; policyText is its cancellation policy text.
 */
@Serializable
data class BusinessLocation(
    val id: String? = null,
    val name: String? = null,
    val policyText: String? = null,
    val localeDetails: LocaleDetails? = null
)
