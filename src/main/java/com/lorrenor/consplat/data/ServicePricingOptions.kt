/*
 * Serializable link between an optional service id, cart item id and pricing option strings, which
 * start as an empty list.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class ServicePricingOptions(
    var serviceId: String? = null,
    var cartItemId: String? = null,
    var pricingOptions: ArrayList<String> = arrayListOf()
)
