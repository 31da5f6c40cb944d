/*
 * Serializable staff profile of nullable strings defaulting to null, so absent keys still decode.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class StaffDetails(
    var id: String? = null,
    var displayLabel: String? = null,
    var gender: String? = null,
    var avatar: String? = null,
    var bio: String? = null
)
