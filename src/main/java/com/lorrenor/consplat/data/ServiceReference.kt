/*
 * Serializable service summary whose fields all default to null, so decoding tolerates missing
 * keys.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class ServiceReference(
    var id: String? = null,
    var name: String? = null,
    var description: String? = null,
    var creditCost: Int? = null
)
