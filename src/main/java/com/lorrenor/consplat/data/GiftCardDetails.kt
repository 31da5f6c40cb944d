/*
 * A gift card's id and balance, each null when the payload omits it.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class GiftCardDetails(
    val id: String? = null,
    val balance: Double? = null
)
