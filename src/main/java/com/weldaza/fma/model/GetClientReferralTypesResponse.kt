package com.weldaza.fma.model

import com.google.gson.annotations.SerializedName

/**
 * The referral types ("how did you hear about us" answers) a site offers, by name.
 */
data class GetClientReferralTypesResponse(
    @SerializedName("ClientReferralTypes") val clientReferralTypes: List<String> = emptyList(),
)
