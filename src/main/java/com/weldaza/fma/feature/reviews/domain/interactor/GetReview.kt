/*
 * Loads one review, by the id in its params, through ReviewDetailsRepository. A null params object
 * throws IllegalArgumentException, and a review the server answers with 404 comes back as null.
 */
package com.weldaza.fma.feature.reviews.domain.interactor

import com.weldaza.fma.core.domain.Review
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.reviews.data.ReviewDetailsRepository
import params.GetReviewParams

/** The review as it stands now (its votes and reply); null when it is gone. A null request is rejected. */
class GetReview(private val repository: ReviewDetailsRepository) : UseCase2<GetReviewParams, Review?> {
    override suspend fun invoke(params: GetReviewParams?): Review? {
        params ?: throw IllegalArgumentException("Missing param")
        return repository.getReview(params.reviewId)
    }
}
