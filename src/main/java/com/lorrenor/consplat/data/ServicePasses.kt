/*
 * Kotlinx-serializable record tying a service and cart item to pass strings.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class ServicePasses(var serviceId: String? = null , var cartItemId: String? = null, var passes: ArrayList<String> = arrayListOf()) {

}
