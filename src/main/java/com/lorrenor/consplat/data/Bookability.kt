package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * Whether the client can book the service of one cart item.
 */
@Serializable
data class Bookability(
    var serviceId: String? = null,
    var cartItemId: String? = null,
    var bookable: Boolean? = null
)
