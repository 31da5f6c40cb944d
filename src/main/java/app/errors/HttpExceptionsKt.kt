/*
 * Turns a Retrofit HTTP failure into a more detailed Throwable. Client-error responses with a JSON
 * content type have their body parsed with Gson into a ResponseError, which becomes an
 * ApplicationException carrying its message and error code. Every other case, including a null
 * body or a parse that yields null, falls back to toHttpException with the status code.
 */
package app.errors

import app.responses.toHttpException
import com.weldaza.fma.core.data.remote.model.ResponseError
import com.weldaza.fma.exception.ApplicationException
import com.google.gson.Gson
import retrofit2.HttpException

/**
 * Convert a Retrofit [HttpException] to a more detailed Throwable.
 * Attempts to parse ApplicationErrors when available instead of defaulting to String HttpException.
 */
fun HttpException.toThrowable(gson: Gson): Throwable {
    return response()?.let { response ->
        val errorBody = response.errorBody()
        val responseCode = response.code()
        val contentType = errorBody?.contentType().toString()
        // Only 400 to 499 qualify: a 404 with application/json is parsed, but a 500 never is.
        if ((errorBody != null) && (responseCode >= 400 && responseCode < 500) && contentType.contains("json")) {
            val errorJson = errorBody.string()
            gson.fromJson(errorJson, ResponseError::class.java)?.run {
                ApplicationException(message, this@toThrowable, errorCode.toString(), message)
            } ?: errorBody.toHttpException(responseCode)
        } else {
            errorBody.toHttpException(responseCode)
        }
    } ?: response()?.errorBody().toHttpException(code())
}
