/*
 * Turns remote visit review data into a VisitReviewEntity, where the review id is required and a
 * missing rating or body falls back to 0 or an empty string.
 */
package app.mapper2

import com.weldaza.fma.core.data.remote.model.VisitReviewModuleData
import com.weldaza.fma.core.domain.VisitReviewEntity

object VisitReviewMapper {
    /**
     * A null reviewId makes error() throw IllegalStateException, so callers get an exception
     * rather than a review without an id.
     */
    fun toVisitReview(moduleData: VisitReviewModuleData): VisitReviewEntity =
        VisitReviewEntity(
            reviewId = moduleData.reviewId ?: error("reviewId required"),
            rating =   moduleData.rating   ?: 0,
            body =     moduleData.body     ?: "",
        )
}
