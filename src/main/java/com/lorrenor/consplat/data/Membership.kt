/*
 * A membership's id and name, each null when missing from the payload.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class Membership(
    val id: String? = null,
    val name: String? = null
)
