/*
 * Reads one review and votes on it over HTTP. Each public method builds its request on reviewUrl,
 * runs it through call on the IO dispatcher and turns the JSON answer into a domain value with the
 * shared Gson. Because call settles the outcome for all three methods, a 404 reads as absent and
 * any other error throws ApplicationException. A missing site fails in reviewUrl before any
 * request is made.
 */
package com.weldaza.fma.feature.reviews.data

import app.mapper2.toReview
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.mindbodyonline.domain.Rating
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.domain.Review
import com.weldaza.fma.core.domain.UserRelationToReviewEntity
import com.weldaza.fma.exception.ApplicationException
import credentials.CredentialsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * One review of the selected site on the app's API host (sites/{siteId}/reviews/{id}): the review
 * itself, how the signed-in user stands to it, and their helpful / not helpful vote. [client] signs
 * the calls with the client's access token.
 */
class ReviewDetailsRepository(
    private val client: OkHttpClient,
    private val environmentManager: EnvironmentManager,
    private val credentialsManager: CredentialsManager,
) {

    /** The review [reviewId] as it stands now; null when the site has no such review. */
    suspend fun getReview(reviewId: Long): Review? {
        // A 404 ends here as null. A success with an empty body reaches Gson, which returns null
        // for empty input, so that case is null too.
        val body = call(Request.Builder().url(reviewUrl(reviewId)).get().build()) ?: return null
        return gson.fromJson(body, Rating::class.java)?.toReview()
    }

    /** The signed-in user's standing to review [reviewId]: its author, a voter either way, or none. */
    suspend fun getRelation(reviewId: Long): UserRelationToReviewEntity {
        val body = call(Request.Builder().url(reviewUrl(reviewId) + "/relation").get().build())
        // The relation stays null when the answer is a 404, has no "Relation" key, or holds JSON
        // null there. The match below then falls back to None.
        val relation = body?.let { gson.fromJson(it, JsonObject::class.java)?.get("Relation")?.takeUnless { it.isJsonNull }?.asString }
        // The value must equal an enum entry's name exactly, case included. Any other value also
        // gives None.
        return UserRelationToReviewEntity.values().firstOrNull { it.name == relation } ?: UserRelationToReviewEntity.None
    }

    /** Votes review [reviewId] helpful ([helpful]) or not; a second vote replaces the first. */
    suspend fun vote(reviewId: Long, helpful: Boolean) {
        val json = JsonObject().apply { addProperty("Helpful", helpful) }.toString()
        // The answer's body is not read. A 404 returns normally, the same as a vote that went
        // through.
        call(Request.Builder().url(reviewUrl(reviewId) + "/votes").post(json.toRequestBody(JSON)).build())
    }

    private fun reviewUrl(reviewId: Long): String {
        // This throws on the caller's thread, before call, so no request is sent without a
        // selected site.
        val siteId = credentialsManager.getSiteId() ?: throw IllegalStateException("No site selected")
        // The base URL is joined without a separator, so it must end with a slash. With site 12
        // and review 34, the path ends in sites/12/reviews/34, and the relation call adds
        // /relation.
        return environmentManager.apiBaseUrl() + "sites/$siteId/reviews/$reviewId"
    }

    /** The answer's body; null for a 404; any other failure is thrown. */
    private suspend fun call(request: Request): String? = withContext(Dispatchers.IO) {
        // use closes the response on every branch, including the throw.
        client.newCall(request).execute().use { response ->
            when {
                // A success without a body becomes an empty string rather than null, so only a 404
                // reads as missing.
                response.isSuccessful -> response.body?.string().orEmpty()
                response.code == 404 -> null
                else -> throw ApplicationException("Review request failed (${response.code})")
            }
        }
    }

    private companion object {
        /**
         * Dates in the answers are parsed with this pattern, which has no time zone part.
         */
        val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
