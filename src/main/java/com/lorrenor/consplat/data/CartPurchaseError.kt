/*
 * Serializable error entry; decoding requires code, while a missing message stays null.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class CartPurchaseError(
    val code: String,
    val message: String? = null
)
