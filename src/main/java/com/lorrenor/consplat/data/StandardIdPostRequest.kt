/*
 * Sealed request base whose location variant is serializable on its own and must carry a
 * locationId.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

sealed class StandardIdPostRequest {
    @Serializable
    data class LocationStandardIdRequest(
        val locationId: String
    ) : StandardIdPostRequest()
}
