/*
 * Normalises failures from Volley and from Retrofit/OkHttp calls into HttpException, so callers
 * can branch on a single type for server replies.
 */
package mapper

import com.android.volley.VolleyError
import com.mindbodyonline.android.auth.okhttp.domain.interactor.result.HttpException
import okhttp3.ResponseBody

/**
 * Turns the failures of the HTTP clients into the app's exceptions, so callers need not know
 * which client made the call.
 */
object ErrorMapper {

    /**
     * A Volley failure that carries a server reply becomes an [HttpException] with the reply's
     * status code, Content-Type (empty when absent) and body read as UTF-8. A failure without a
     * reply (no connection, timeout) is returned as it is.
     */
    fun toException(error: VolleyError): Exception {
        // networkResponse is null when no reply arrived. The original VolleyError is then passed
        // through, so callers still have to handle exceptions that are not HttpException.
        val response = error.networkResponse ?: return error
        return HttpException(
            response.statusCode,
            response.headers?.get("Content-Type").orEmpty(),
            response.data?.toString(Charsets.UTF_8).orEmpty(),
        )
    }

    /**
     * The failed reply of a Retrofit call as an [HttpException]: its status [code], the body's
     * content type (empty when unknown) and the body text. Reading the text consumes [errorBody].
     */
    fun toApiException(errorBody: ResponseBody?, code: Int): HttpException =
        HttpException(
            code,
            errorBody?.contentType()?.toString().orEmpty(),
            errorBody?.string().orEmpty(),
        )
}
