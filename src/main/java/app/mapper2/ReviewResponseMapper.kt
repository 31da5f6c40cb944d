/*
 * Converts an API review response to domain info, copying ids, response date and deleted flag,
 * with null response text becoming an empty string.
 */
package app.mapper2

import com.weldaza.fma.core.domain.ReviewResponseInfo
import com.mindbodyonline.domain.ReviewResponse

fun ReviewResponse.toReviewResponse(): ReviewResponseInfo {
    return ReviewResponseInfo(
        id = this.id,
        reviewId = this.reviewId,
        responseText = this.responseText.orEmpty(),
        responseDate = this.dateRespondedDate,
        isDeleted = this.isDeleted
    )
}
