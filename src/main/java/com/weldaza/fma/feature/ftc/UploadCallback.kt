/*
 * Bridges OkHttp's asynchronous callback to a suspended coroutine, which resumes exactly once:
 * with true or false for a response, or by throwing the IOException.
 */
package com.weldaza.fma.feature.ftc

import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Resumes an upload with whether the storage took the PUT (a 2xx answer), or with the failure when the
 * request could not be sent.
 */
class UploadCallback(private val cont: Continuation<Boolean>) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        cont.resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response, since only its status code is read.
        response.use { cont.resume(it.isSuccessful) }
    }
}
