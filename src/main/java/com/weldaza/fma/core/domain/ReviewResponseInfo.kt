package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * The business's reply to a review.
 */
@Parcelize
data class ReviewResponseInfo(
    val id: Long,
    val reviewId: Long,
    val responseText: String,
    val responseDate: Date?,
    val isDeleted: Boolean,
) : Parcelable
