/*
 * Sends a not-helpful vote (Helpful false) for the review in its params. A null params object
 * throws IllegalArgumentException, and a failed request throws from the repository.
 */
package com.weldaza.fma.feature.reviews.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.reviews.data.ReviewDetailsRepository
import params.ReviewVoteDownParams

/** The signed-in user found the review not helpful. */
class ReviewVoteDown(private val repository: ReviewDetailsRepository) : UseCase2<ReviewVoteDownParams, Unit> {
    override suspend fun invoke(params: ReviewVoteDownParams?) {
        params ?: throw IllegalArgumentException("Missing param")
        repository.vote(params.reviewId, helpful = false)
    }
}
