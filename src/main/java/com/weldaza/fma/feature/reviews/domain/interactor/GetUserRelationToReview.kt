/*
 * Asks ReviewDetailsRepository how the signed-in user relates to the review in its params. A null
 * params object throws IllegalArgumentException. A 404 or an unknown answer yields None rather
 * than an error, and other HTTP failures surface as ApplicationException.
 */
package com.weldaza.fma.feature.reviews.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.UserRelationToReviewEntity
import com.weldaza.fma.feature.reviews.data.ReviewDetailsRepository
import params.GetUserRelationToReviewParams

/** How the signed-in user stands to a review: its author, a voter either way, or none. */
class GetUserRelationToReview(
    private val repository: ReviewDetailsRepository,
) : UseCase2<GetUserRelationToReviewParams, UserRelationToReviewEntity> {
    override suspend fun invoke(params: GetUserRelationToReviewParams?): UserRelationToReviewEntity {
        params ?: throw IllegalArgumentException("Missing param")
        return repository.getRelation(params.reviewId)
    }
}
