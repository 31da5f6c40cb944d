package app.review.events

import android.os.Parcelable
import com.weldaza.fma.core.domain.Review
import kotlinx.parcelize.Parcelize

/**
 * Events for a changed or removed review. Both cases are Parcelable, so they can be put in a
 * Bundle.
 */
sealed class ReviewEvent2 {

    @Parcelize
    data class ReviewUpdate(val rating: Review) : ReviewEvent2(), Parcelable

    /**
     * Only the visit id is carried, because the review itself no longer exists.
     */
    @Parcelize
    data class ReviewDeleted(val visitId: Long) : ReviewEvent2(), Parcelable

    /** The signed-in client reported the review [reviewId] as abusive: it is blocked for them. */
    @Parcelize
    data class ReviewReported(val reviewId: Long) : ReviewEvent2(), Parcelable
}
