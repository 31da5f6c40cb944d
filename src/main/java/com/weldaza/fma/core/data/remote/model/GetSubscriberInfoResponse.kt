package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The subscriber gateway's answer about the signed-in user at one site.
 */
data class GetSubscriberInfoResponse(
    @SerializedName("hasConsumerIdentity") val hasConsumerIdentity: Boolean?,
)
