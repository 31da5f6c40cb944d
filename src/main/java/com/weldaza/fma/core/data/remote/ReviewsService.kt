/*
 * Turns the review fetch, which answers through Volley callbacks, into a suspend call that returns
 * the ratings as a Kotlin list.
 */
package com.weldaza.fma.core.data.remote

import api.ReviewApi
import com.android.volley.Response
import com.mindbodyonline.domain.Rating
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The reviews of the selected studio location (the first page of [PAGE_SIZE], newest first),
 * over [ReviewApi]; each carries the visit it reviews.
 */
class ReviewsService(private val reviewApi: ReviewApi = ReviewApi.getInstance()) {

    /**
     * The isActive checks drop a reply or error that arrives after the coroutine was cancelled, so
     * nothing resumes it.
     */
    suspend fun getReviews(): List<Rating> = suspendCancellableCoroutine { continuation ->
        reviewApi.reviews.fetchReviews(
            0,
            0,
            PAGE_SIZE,
            Response.Listener { ratings -> if (continuation.isActive) continuation.resume(ratings.toList()) },
            Response.ErrorListener { error -> if (continuation.isActive) continuation.resumeWithException(error) },
        )
    }

    private companion object {
        /**
         * Each call returns at most fifty ratings.
         */
        const val PAGE_SIZE = 50
    }
}
