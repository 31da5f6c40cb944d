/*
 * Serializable discount fields, each null when absent; plain class, so equality compares
 * references.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
class CartDiscount(
    val id: String? = null,
    val discountType: String? = null,
    val promoCode: String? = null
)
