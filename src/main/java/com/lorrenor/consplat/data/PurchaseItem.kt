package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * Links a service cart item (serviceCartId) to the cart item that pays for it (id).
 */
@Serializable
data class PurchaseItem(
    val id: String? = null,
    val serviceCartId: String? = null
)
