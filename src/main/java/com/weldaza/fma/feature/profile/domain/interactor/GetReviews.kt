/*
 * Provides member reviews as a cold flow that, on each collection, first reads the gym settings
 * and emits an empty list without calling the service when leaving reviews is disabled.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import app.mapper2.toReview
import com.weldaza.fma.core.data.remote.ReviewsService
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.Review
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@StabilityInferred(parameters = 0)
class GetReviews(
    private val reviewsService: ReviewsService,
    private val gymSettings: GetGymSettings
) : FlowUseCase<Unit, List<Review>> {

    override fun invoke(parameters: Unit?): Flow<List<Review>> {
        return flow {
            val settings = gymSettings.asSuspending()
            if (!settings.isLeaveReviewEnabled) {
                emit(emptyList())
                return@flow
            }

            // Any Exception from the remote call or from mapping to Review is turned into an empty
            // list, so a failed fetch looks the same as having no reviews.
            val reviews = try {
                reviewsService.getReviews().map { it.toReview() }
            } catch (e: Exception) {
                emptyList()
            }

            emit(reviews)
        }
    }
}
