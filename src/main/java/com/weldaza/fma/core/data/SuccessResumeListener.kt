/*
 * Adapts a Volley success callback to a coroutine: the response body is ignored and the waiting
 * Unit continuation is resumed.
 */
package com.weldaza.fma.core.data

import com.android.volley.Response
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes the waiver call's continuation once the upload is accepted. */
internal class SuccessResumeListener(
    private val continuation: CancellableContinuation<Unit>,
) : Response.Listener<String> {
    /**
     * A second resume would throw, so each listener serves a single request.
     */
    override fun onResponse(response: String) {
        continuation.resume(Unit)
    }
}
