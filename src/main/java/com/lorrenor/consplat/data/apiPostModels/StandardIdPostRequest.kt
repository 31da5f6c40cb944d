/*
 * Sealed request hierarchy whose one subclass, serializable on its own, carries a location id.
 */
package com.lorrenor.consplat.data.apiPostModels

import kotlinx.serialization.Serializable

sealed class StandardIdPostRequest {
    @Serializable
    data class LocationStandardIdRequest(val locationId: String) : StandardIdPostRequest()
}
