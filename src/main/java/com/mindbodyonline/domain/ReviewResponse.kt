package com.mindbodyonline.domain

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A business's reply to a review.
 */
data class ReviewResponse(
    @SerializedName("Id") val id: Long = 0,
    @SerializedName("ReviewId") val reviewId: Long = 0,
    @SerializedName("ResponseText") val responseText: String? = null,
    @SerializedName("DateResponded") val dateRespondedDate: Date? = null,
    @SerializedName("IsDeleted") val isDeleted: Boolean = false,
)
