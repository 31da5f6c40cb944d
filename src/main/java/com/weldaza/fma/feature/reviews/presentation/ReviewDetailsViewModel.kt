/*
 * Backs a review details screen by holding the current Review and the signed-in user's relation to
 * it in two private LiveData sources, then deriving most displayed fields from them with map.
 * setRating must be called first, because it seeds the review, feeds the header and, for
 * authenticated users, loads the relation. Voting, reporting and editing all read the current
 * review. Vote failures and refresh failures go out on eventsLiveData, while report, edit and
 * refresh outcomes go out as states on actionsLiveData. A successful vote records the new relation
 * and then reloads the review so the shown counts follow it.
 */
package com.weldaza.fma.feature.reviews.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.Review
import com.weldaza.fma.core.domain.ReportResult
import com.weldaza.fma.core.domain.ReviewResponseOption as ReviewResponse
import com.weldaza.fma.core.domain.UserRelationToReviewEntity
import com.weldaza.fma.core.domain.interactor.ReportReviewAbuse
import com.weldaza.fma.core.functional.Result2 as Result
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.reviews.domain.interactor.GetReview
import com.weldaza.fma.feature.reviews.domain.interactor.GetUserRelationToReview
import com.weldaza.fma.feature.reviews.domain.interactor.ReviewVoteDown
import com.weldaza.fma.feature.reviews.domain.interactor.ReviewVoteUp
import extensions.sumTotal
import formatting.ReviewRatingFormatter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import params.GetReviewParams
import params.GetUserRelationToReviewParams
import params.ReviewVoteDownParams
import params.ReviewVoteUpParams

internal class ReviewDetailsViewModel(
    private val getUserLoginStatus: GetUserLoginStatus,
    private val reviewVoteUp: ReviewVoteUp,
    private val reviewVoteDown: ReviewVoteDown,
    private val getUserRelationToReview: GetUserRelationToReview,
    private val getReview: GetReview,
    private val reportReviewAbuse: ReportReviewAbuse
) : ViewModel() {

    /**
     * Source for every review-derived field below; none of those maps emits until a review has
     * been posted here.
     */
    private val rating = MutableLiveData<Review>()
    /**
     * Never set for signed-out users, so the relation-based fields below never emit for them.
     */
    private val userRelation = MutableLiveData<UserRelationToReviewEntity>()
    private val reviewHeader = ReviewHeaderViewModel()

    /**
     * Strips leading and trailing characters up to the space code point, control characters
     * included, so "\t Great app \n" becomes "Great app"; a non-breaking space is above that bound
     * and is kept.
     */
    val reviewText = rating.map { it.text.trim { char -> char <= ' ' } }
    val ratingDate = rating.map { ReviewRatingFormatter.format(it.date) }
    val totalVotes = rating.map(Review::sumTotal)
    val upVotes = rating.map(Review::upVotes)
    val showResponse = rating.map { it.reviewReply is ReviewResponse.Present }
    val responseText = rating.map {
        // A reply with an empty text shows an empty block rather than hiding it; showResponse
        // still emits true.
        when (val response = it.reviewReply) {
            is ReviewResponse.Present -> response.details.responseText
            else -> ""
        }
    }
    /**
     * A present reply with a null date yields an empty string rather than a formatted date.
     */
    val responseDate = rating.map {
        when (val response = it.reviewReply) {
            is ReviewResponse.Present ->
                response.details.responseDate?.let { date -> ReviewRatingFormatter.format(date) } ?: ""
            else -> ""
        }
    }
    val relationLoading = MutableLiveData(false)
    /**
     * showEditButton is its exact complement, so an author sees the edit button instead of the
     * vote controls.
     */
    val showUserRelation = userRelation.map { it != UserRelationToReviewEntity.Author }
    val showEditButton = userRelation.map { it == UserRelationToReviewEntity.Author }
    val voteUpActivated = userRelation.map { it == UserRelationToReviewEntity.UpVote }
    val voteDownActivated = userRelation.map { it == UserRelationToReviewEntity.DownVote }
    /**
     * Once the user has voted either way, the text switches from the query string to the results
     * string.
     */
    val ratingHelpfulQueryText = userRelation.map { relation ->
        when (relation) {
            UserRelationToReviewEntity.DownVote,
            UserRelationToReviewEntity.UpVote -> R.string.rating_helpful_results
            else -> R.string.rating_helpful_query
        }
    }
    private val actions = SingleLiveEvent<ReviewState>()
    val actionsLiveData: LiveData<ReviewState> = actions
    private val events = SingleLiveEvent<ReviewEvent>()
    val eventsLiveData: LiveData<ReviewEvent> = events

    /**
     * Reloads the current review by its id. A missing current review, or a null from getReview, is
     * thrown inside the block. On success, posting the review recomputes every derived field and
     * also emits ReviewRefreshed.
     */
    private suspend fun refreshRating() {
        val ratingResult = SuspendComposeResult.execute {
            val reviewId = rating.value?.id ?: throw IllegalArgumentException()
            getReview.execute(GetReviewParams(reviewId)) ?: throw IllegalArgumentException()
        }

        when (ratingResult) {
            is Result.Failure -> events.postValue(ReviewEvent.RefreshFailed(ratingResult.error))
            is Result.Success -> rating.postValue(ratingResult.value).also {
                actions.postValue(ReviewState.ReviewRefreshed(ratingResult.value))
            }
        }
    }

    private fun fetchRelationToReview(rating: Review) {
        viewModelScope.launch {
            // Raised before the request and cleared after either outcome, so a failed lookup does
            // not leave it stuck on.
            relationLoading.postValue(true)
            val relationResult = SuspendComposeResult.execute {
                getUserRelationToReview.execute(GetUserRelationToReviewParams(rating.id))
            }

            when (relationResult) {
                is Result.Success -> {
                    userRelation.postValue(relationResult.value)
                }
                is Result.Failure -> events.postValue(ReviewEvent.RelationFailed(relationResult.error))
            }
            relationLoading.postValue(false)
        }
    }

    fun reportAbuse() {
        GlobalScope.launch {
            // Does nothing when no review has been set yet.
            val currentRating = rating.value ?: return@launch
            // Signed-out users get the Empty state and no report is sent.
            if (!getUserLoginStatus.isAuthenticated()) {
                actions.postValue(ReviewState.Empty)
                return@launch
            }

            // A lookup the report needs can fail before it is sent (the studio unreachable): that is a
            // failed report too.
            val result = runCatching { reportReviewAbuse.execute(currentRating) }.getOrElse { ReportResult.Failure(it) }
            val state = when (result) {
                is ReportResult.Success -> ReviewState.ReportAbuseSuccess(currentRating)
                is ReportResult.Failure -> ReviewState.ReportAbuseFailed
            }

            actions.postValue(state)
        }
    }

    /**
     * On success, the relation becomes DownVote before the reload, so it stays set even if the
     * reload then fails and only RefreshFailed is emitted.
     */
    fun reviewDown() {
        viewModelScope.launch {
            val reviewResult = SuspendComposeResult.execute {
                val reviewId = rating.value?.id ?: throw IllegalArgumentException()
                reviewVoteDown.execute(ReviewVoteDownParams(reviewId))
            }

            when (reviewResult) {
                is Result.Success -> {
                    userRelation.postValue(UserRelationToReviewEntity.DownVote)
                    // refresh to update upvotes fields
                    refreshRating()
                }
                is Result.Failure -> events.postValue(ReviewEvent.VoteDownFailed(reviewResult.error))
            }
        }
    }

    /**
     * Follows the same flow as reviewDown, except that with no current review the block returns
     * null instead of throwing.
     */
    fun reviewUp() {
        viewModelScope.launch {
            val reviewResult = SuspendComposeResult.execute {
                val reviewId = rating.value?.id ?: return@execute null
                reviewVoteUp.execute(ReviewVoteUpParams(reviewId))
            }

            when (reviewResult) {
                is Result.Success -> {
                    userRelation.postValue(UserRelationToReviewEntity.UpVote)
                    // refresh to update upvotes fields
                    refreshRating()
                }
                is Result.Failure -> events.postValue(ReviewEvent.VoteUpFailed(reviewResult.error))
            }
        }
    }

    /**
     * Passes the argument on rather than rating.value, because postValue applies the new value
     * later on the main thread and rating.value may still hold the previous review at this point.
     */
    fun setRating(rating: Review) {
        reviewHeader.submitRating(rating)
        this.rating.postValue(rating)
        if (getUserLoginStatus.isAuthenticated()) {
            fetchRelationToReview(rating)
        }
    }

    /**
     * Does nothing until a review has been set.
     */
    fun editReview() {
        rating.value?.also { actions.postValue(ReviewState.ReviewEdit(it)) }
    }

    /**
     * Returns the same header instance that setRating submits each review to.
     */
    fun getReviewHeader() = reviewHeader
}
