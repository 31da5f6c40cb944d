/*
 * Turns three callback-based site requests into suspending calls. Each fetch suspends with
 * suspendCancellableCoroutine and gives the remote repository a success listener and an error
 * listener, both holding the same continuation. The call returns when either listener resumes that
 * continuation. Success listeners map the raw response to a domain value. Error listeners convert
 * the VolleyError and throw it at the suspended caller.
 */
package com.weldaza.fma.core.data.remote

import com.android.volley.Response
import com.android.volley.VolleyError
import com.weldaza.fma.core.domain.LiabilityWaiver
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import com.weldaza.fma.model.GetClientReferralTypesResponse
import com.weldaza.fma.model.GetRequiredClientFieldsResponse
import com.mindbodyonline.domain.LiabilityRelease
import app.errors.toException
import app.mapper.toLiabilityRelease
import app.mapper.toRequiredFields
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import api.WorldRegionRepository
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SiteRemoteDataSource(
    private val remote: WorldRegionRepository,
) : SiteDataSource {

    /**
     * Returns whatever toLiabilityRelease produces, which may be null. A failed request makes this
     * call throw instead of returning null.
     */
    override suspend fun fetchSite(siteId: Int): LiabilityWaiver? =
        suspendCancellableCoroutine { continuation ->
            remote.getLiabilityRelease(
                siteId,
                LiabilityReleaseListener(continuation),
                LiabilityReleaseErrorListener(continuation)
            )
        }

    /**
     * Follows the same pattern as fetchSite, but the response is mapped by toRequiredFields.
     */
    override suspend fun fetchRequiredClientFields(
        siteId: Int
    ): SubscriberProfileRequiredFieldsEntity? = suspendCancellableCoroutine { continuation ->
        remote.getRequiredClientFields(
            siteId,
            RequiredFieldsListener(continuation),
            RequiredFieldsErrorListener(continuation)
        )
    }

    /**
     * The result holds one ReferralType per entry of clientReferralTypes, in response order, so an
     * empty list in the response gives an empty result.
     */
    override suspend fun fetchReferralTypes(siteId: Int): List<ReferralType> =
        suspendCancellableCoroutine { continuation ->
            remote.getClientReferralTypes(
                siteId,
                ReferralTypesListener(continuation),
                ReferralTypesErrorListener(continuation)
            )
        }

    /**
     * A continuation can be resumed only once, so each request must end in either this listener or
     * its paired error listener, not both.
     */
    private class LiabilityReleaseListener(
        private val continuation: CancellableContinuation<LiabilityWaiver?>
    ) : Response.Listener<LiabilityRelease> {
        override fun onResponse(response: LiabilityRelease) {
            continuation.resume(response.toLiabilityRelease())
        }
    }

    private class LiabilityReleaseErrorListener(
        private val continuation: CancellableContinuation<LiabilityWaiver?>
    ) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            // The exception from toException is raised at the suspended fetchSite call.
            continuation.resumeWithException(error.toException())
        }
    }

    private class RequiredFieldsListener(
        private val continuation: CancellableContinuation<SubscriberProfileRequiredFieldsEntity?>
    ) : Response.Listener<GetRequiredClientFieldsResponse> {
        override fun onResponse(response: GetRequiredClientFieldsResponse) {
            continuation.resume(response.toRequiredFields())
        }
    }

    private class RequiredFieldsErrorListener(
        private val continuation: CancellableContinuation<SubscriberProfileRequiredFieldsEntity?>
    ) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            // The converted error becomes the exception thrown by fetchRequiredClientFields.
            continuation.resumeWithException(error.toException())
        }
    }

    private class ReferralTypesListener(
        private val continuation: CancellableContinuation<List<ReferralType>>
    ) : Response.Listener<GetClientReferralTypesResponse> {
        override fun onResponse(response: GetClientReferralTypesResponse) {
            // A function reference passes each raw referral type to the ReferralType constructor.
            val types = response.clientReferralTypes.map(::ReferralType)
            continuation.resume(types)
        }
    }

    private class ReferralTypesErrorListener(
        private val continuation: CancellableContinuation<List<ReferralType>>
    ) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            // Any request failure makes fetchReferralTypes throw rather than return an empty list.
            continuation.resumeWithException(error.toException())
        }
    }
}
