package com.mindbodyonline.connect.utils

import com.android.volley.Response
import com.android.volley.VolleyError
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** A callback API call: it is started with the listener of its answer and of its failure. */
typealias ApiCall<T> = (Response.Listener<T>, Response.ErrorListener) -> Unit

/** Runs the call [call] builds and suspends until it answers; a failure is thrown as its [VolleyError]. */
suspend fun <T> coroutineApiCall(call: () -> ApiCall<T>): T = suspendCancellableCoroutine { continuation ->
    call()(
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { error: VolleyError -> continuation.resumeWithException(error) },
    )
}

/** [coroutineApiCall] for calls whose answer may be empty (null). */
suspend fun <T> nullableCoroutineApiCall(call: () -> ApiCall<T?>): T? = coroutineApiCall(call)
