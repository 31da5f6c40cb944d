/*
 * Copies a review's id, rating and text into the ReportedRating that an abuse report sends.
 */
package mapper

import com.weldaza.fma.core.domain.Review
import request.AbuseReportRequest

/**
 * Turns a review into the form an abuse report carries it in.
 */
object ReviewMapper {
    fun toRating(review: Review): AbuseReportRequest.ReportedRating =
        AbuseReportRequest.ReportedRating(id = review.id, rating = review.rating, text = review.reviewText)
}
