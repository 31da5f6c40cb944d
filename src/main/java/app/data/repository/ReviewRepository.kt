package app.data.repository

import com.weldaza.fma.core.domain.ReportResult
import com.weldaza.fma.core.domain.Review

interface ReviewRepository {
    /**
     * Takes the site id as a Long and the location id as an Int; reportReview uses the same types.
     */
    suspend fun getBlockedReviewIds(siteId: Long, locationId: Int): List<Long>
    suspend fun reportReview(
        siteId: Long,
        locationId: Int,
        ownerId: Int,
        userId: String,
        firstName: String,
        lastName: String,
        email: String,
        review: Review
    ): ReportResult
}
