/*
 * Lists the states a review screen can be in. The variants that carry a Rating pass the affected
 * review along, and the others are plain singletons.
 */
package com.weldaza.fma.feature.reviews.presentation

import com.weldaza.fma.core.domain.Rating

internal sealed class ReviewState {

    object Loading : ReviewState()

    object Empty : ReviewState()

    data class ReportAbuseSuccess(val rating: Rating) : ReviewState()

    object ReportAbuseFailed : ReviewState()

    object Dismissed : ReviewState()

    data class ReviewEdit(val rating: Rating) : ReviewState()

    data class ReviewRefreshed(val rating: Rating) : ReviewState()

    object Closed : ReviewState()
}
