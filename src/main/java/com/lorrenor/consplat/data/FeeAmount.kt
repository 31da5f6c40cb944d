package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * A fee added to the cart, such as a service fee.
 */
@Serializable
data class FeeAmount(
    val id: String? = null,
    val name: String? = null,
    val amount: Double? = null
)
