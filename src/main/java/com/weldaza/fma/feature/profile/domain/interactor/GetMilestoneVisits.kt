/*
 * Turns a callback-based Volley visits request into a suspend call that returns the number of
 * visits marked signed in.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.android.volley.Response
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.model.GetVisitsResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import requests.VisitScheduleRequest
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** How many of the signed-in client's visits at the selected site were checked in to (attended). */
class GetMilestoneVisits : UseCase2<Unit, Int> {

    /**
     * Date(0L), the epoch, is the request's date argument. Only visits whose signedIn is true are
     * counted, so null counts as not attended. Both callbacks check isActive, so a reply that
     * arrives after cancellation never resumes the continuation.
     */
    override suspend fun invoke(params: Unit?): Int = suspendCancellableCoroutine { continuation ->
        val request = VisitScheduleRequest(
            Date(0L),
            { error -> if (continuation.isActive) continuation.resumeWithException(error) },
            Response.Listener<GetVisitsResponse> { response ->
                if (continuation.isActive) continuation.resume(response.visits.count { it.signedIn == true })
            },
        )
        // The cancellation hook is registered before send, so cancelling the coroutine also
        // cancels the request in flight.
        continuation.invokeOnCancellation { request.cancel() }
        request.send()
    }
}
