/*
 * Contact details, mutable and null when absent from the payload.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class Profile(
    var email: String? = null,
    var phone: String? = null
)
