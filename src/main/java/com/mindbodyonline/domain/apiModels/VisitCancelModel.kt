package com.mindbodyonline.domain.apiModels

import com.google.gson.annotations.SerializedName

/**
 * The answer to a visit cancellation: whether, and how, the visit could be cancelled.
 */
data class VisitCancelModel(
    @SerializedName("IsCancellable") val isCancellable: String? = null,
)
