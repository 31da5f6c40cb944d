/*
 * Serializable record of five nullable strings, each defaulting to null so missing fields still
 * decode.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class StandardIdData(
    var standardId: String? = null,
    var sourcePlatform: String? = null,
    var businessId: String? = null,
    var sourceModel: String? = null,
    var sourceId: String? = null
)
