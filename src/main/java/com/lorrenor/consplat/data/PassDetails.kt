package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * A pass the client already holds. Dates are ISO date-time strings; remainingSessionCount is null
 * for a pass without a session limit.
 */
@Serializable
data class PassDetails(
    val id: String? = null,
    val name: String? = null,
    val activeDate: String? = null,
    val expirationDate: String? = null,
    val sessionCount: Int? = null,
    val remainingSessionCount: Int? = null
)
