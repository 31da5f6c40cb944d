/*
 * Turns network failures from Volley or OkHttp into the app's own exceptions. A lost connection
 * becomes NoNetworkException, and everything else becomes an HttpException carrying a status code,
 * content type and body.
 */
package app.mapper

import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.mindbodyonline.android.auth.okhttp.domain.interactor.result.HttpException
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import java.io.IOException
import okhttp3.ResponseBody

/**
 * The defaults (403, "text/plain", "No token supplied") fill in whatever the error lacks.
 */
internal fun VolleyError.toException(
    defaultErrorStatusCode: Int = 403,
    defaultContentType: String = "text/plain",
    defaultErrorBody: String = "No token supplied"
): Exception {
    // With a response, the body bytes are decoded as UTF-8, falling back to the error message and
    // then to the default body. With no response, every field takes its default.
    return when (this) {
        is NoConnectionError -> NoNetworkException()
        else -> networkResponse?.let {
            HttpException(
                httpCode = it.statusCode,
                contentType = it.headers?.get("Content-Type") ?: defaultContentType,
                errorBody = it.data?.let { bytes -> String(bytes) } ?: message ?: defaultErrorBody
            )
        } ?: HttpException(
            httpCode = defaultErrorStatusCode,
            contentType = defaultContentType,
            errorBody = defaultErrorBody
        )
    }
}

/**
 * Reading string() consumes the body, so this can run only once per response. A null receiver
 * gives an empty content type and body.
 */
@Throws(IOException::class)
internal fun ResponseBody?.toHttpException(httpCode: Int): HttpException {
    return HttpException(
        httpCode = httpCode,
        contentType = this?.contentType()?.toString() ?: "",
        errorBody = this?.string() ?: ""
    )
}
