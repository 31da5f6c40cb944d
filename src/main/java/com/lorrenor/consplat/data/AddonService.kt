/*
 * Links an add-on cart item to a service cart item by their IDs.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class AddonService(
    var addonCartItemId: String? = null,
    var serviceCartItemId: String? = null
)
