/*
 * Serializable wrapper decoding a names array of ServicePricingOption entries.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class ServicePricingOptionResponse(val names: Array<ServicePricingOption>) {

}
