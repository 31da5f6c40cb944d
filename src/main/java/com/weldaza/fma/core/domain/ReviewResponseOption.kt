/*
 * Models an optional business reply as a parcelable sealed type: Present carries the reply details
 * and the Absent singleton takes the place of null.
 */
package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Whether the business has replied to a review.
 */
sealed class ReviewResponseOption : Parcelable {
    @Parcelize
    data class Present(val details: ReviewResponseInfo) : ReviewResponseOption()

    @Parcelize
    object Absent : ReviewResponseOption()
}
