/*
 * Serializable purchase outcome; a missing status becomes null and missing errors an empty list.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class CartPurchaseResult(
    val status: String? = null,
    val errors: ArrayList<CartPurchaseError> = ArrayList()
)
