/*
 * Turns a Volley error callback into a resumption of a suspended coroutine, handing it the
 * exception that ErrorMapper builds from the VolleyError.
 */
package com.weldaza.fma.core.data

import com.android.volley.Response
import com.android.volley.VolleyError
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import mapper.ErrorMapper

internal class ErrorResumeListener(
    private val continuation: CancellableContinuation<Unit>,
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        continuation.resumeWithException(ErrorMapper.toException(error))
    }
}
