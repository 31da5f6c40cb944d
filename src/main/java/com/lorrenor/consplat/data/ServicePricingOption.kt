/*
 * Serializable pricing option whose fields all default to null.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON uses the key pricingOptionId for the id property.
 */
@Serializable
data class ServicePricingOption(@SerialName("pricingOptionId") var id: String? = null, var businessId: String? = null, var name: String? = null, var description: String? = null, var price: Double? = null, var isSingleSession: Boolean? = null, var currency: Currency? = null) {

}
