/*
 * Sends a helpful vote (Helpful true) for the review in its params. A null params object throws
 * IllegalArgumentException, and a failed request throws from the repository.
 */
package com.weldaza.fma.feature.reviews.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.reviews.data.ReviewDetailsRepository
import params.ReviewVoteUpParams

/** The signed-in user found the review helpful. */
class ReviewVoteUp(private val repository: ReviewDetailsRepository) : UseCase2<ReviewVoteUpParams, Unit> {
    override suspend fun invoke(params: ReviewVoteUpParams?) {
        params ?: throw IllegalArgumentException("Missing param")
        repository.vote(params.reviewId, helpful = true)
    }
}
