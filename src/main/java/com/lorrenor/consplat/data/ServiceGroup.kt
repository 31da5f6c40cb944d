/*
 * Serializable record of a labelled group, keyed by id and tied to a business id; every field
 * defaults to null.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ServiceGroup (

    @SerialName(value = "id")
    var id: kotlin.String? = null,

    @SerialName(value = "businessId")
    var businessId: kotlin.String? = null,

    @SerialName(value = "label")
    var label: kotlin.String? = null

)
