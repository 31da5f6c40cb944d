package params

/** The review [reviewId] to load again. */
data class GetReviewParams(val reviewId: Long)

/** The review [reviewId] whose standing to the signed-in user is asked. */
data class GetUserRelationToReviewParams(val reviewId: Long)

/** The review [reviewId] the signed-in user found helpful. */
data class ReviewVoteUpParams(val reviewId: Long)

/** The review [reviewId] the signed-in user found not helpful. */
data class ReviewVoteDownParams(val reviewId: Long)
