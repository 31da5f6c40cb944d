package com.mindbodyonline.connect.utils

import com.android.volley.Response
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Runs a Volley call given its success and failure callbacks and suspends until one of them answers:
 * the success value is returned, a failure is thrown.
 */
suspend fun <T> awaitApiCall(call: (success: (T) -> Unit, failure: Response.ErrorListener) -> Unit): T =
    suspendCancellableCoroutine { continuation ->
        call(
            { value -> if (continuation.isActive) continuation.resume(value) },
            Response.ErrorListener { error -> if (continuation.isActive) continuation.resumeWithException(error) },
        )
    }
