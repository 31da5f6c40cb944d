package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The review a client left for a visit, as the server sends it.
 */
data class VisitReviewModuleData(
    @SerializedName("ReviewId") val reviewId: Long? = null,
    @SerializedName("Rating") val rating: Int? = null,
    @SerializedName("Body") val body: String? = null,
)
