/*
 * Serializable cancellation settings for one service group, linked by serviceGroupId; missing JSON
 * keys decode as null defaults.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nothing here bounds the offset or charges, so zero or negative values pass through unchanged.
 */
@Serializable
data class ServiceGroupCancellationPolicy (

    @SerialName(value = "serviceGroupId")
    var serviceGroupId: kotlin.String? = null,

    @SerialName(value = "earlyCancelOffsetMinutes")
    var earlyCancelOffsetMinutes: kotlin.Int? = null,

    @SerialName(value = "consumerCancellationEnabled")
    var consumerCancellationEnabled: kotlin.Boolean? = null,

    @SerialName(value = "lateCancelCharges")
    var lateCancelCharges: kotlin.Double? = null,

    @SerialName(value = "noShowCharges")
    var noShowCharges: kotlin.Double? = null,

)
