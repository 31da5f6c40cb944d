/*
 * Checks how failures from the two HTTP stacks turn into the app's exception types. A Retrofit
 * HttpException goes through toThrowable(Gson): a 4xx response with a JSON body is parsed into
 * ApplicationException, and anything else becomes the plain HttpException, which keeps the status
 * and body text. A Volley error goes through toException: a connectivity NetworkError becomes
 * NoNetworkException, and any other error becomes ServerException, with the response bytes as its
 * message. The tests run under the AndroidJUnit4 runner.
 */
package app.errors

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.android.volley.NetworkError
import com.android.volley.NetworkResponse
import com.android.volley.ServerError
import com.google.gson.Gson
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.core.data.remote.exception.ServerException
import com.weldaza.fma.exception.ApplicationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.HttpException
import retrofit2.Response
import com.mindbodyonline.android.auth.okhttp.domain.interactor.result.HttpException as PlainHttpException

@RunWith(AndroidJUnit4::class)
class ErrorMappingTest {

    /**
     * Wraps a Retrofit error Response whose body has the given media type, so toThrowable has the
     * status, content type and body text to choose from.
     */
    private fun httpError(code: Int, body: String, type: String) =
        HttpException(Response.error<Any>(code, body.toResponseBody(type.toMediaType())))

    @Test
    fun clientErrorWithJsonBodyBecomesApplicationExceptionAndOthersStayPlain() {
        val refused = httpError(400, """{"errorCode":622,"message":"Too early to sign in"}""", "application/json")
            .toThrowable(Gson())
        assertTrue(refused is ApplicationException)
        refused as ApplicationException
        // The JSON errorCode is the number 622, yet the exception holds it as the text "622".
        assertEquals("622", refused.errorCode)
        assertEquals("Too early to sign in", refused.errorMessage)

        // A server error is not parsed even with a JSON body.
        val serverFailure = httpError(503, """{"errorCode":1,"message":"down"}""", "application/json").toThrowable(Gson())
        assertTrue(serverFailure is PlainHttpException)
        assertEquals(503, (serverFailure as PlainHttpException).httpCode)

        // A client error without a JSON body keeps its text.
        val plain = httpError(404, "not here", "text/plain").toThrowable(Gson())
        assertTrue(plain is PlainHttpException)
        assertEquals("not here", (plain as PlainHttpException).errorBody)
    }

    @Test
    fun volleyConnectivityFailureIsNoNetworkAndAnyOtherIsServerException() {
        assertTrue(NetworkError().toException() is NoNetworkException)

        val body = byteArrayOf(1, 2, 3)
        // NetworkResponse arguments: status 500, the raw bytes, not-modified false, network time 0
        // and no headers.
        val withBody = ServerError(NetworkResponse(500, body, false, 0L, emptyList())).toException()
        assertTrue(withBody is ServerException)
        // The message is the body bytes decoded as UTF-8 text.
        assertEquals(body.decodeToString(), withBody.message)

        // A ServerError built with no NetworkResponse has no bytes to decode, so the message stays
        // null.
        val withoutResponse = ServerError().toException()
        assertTrue(withoutResponse is ServerException)
        assertEquals(null, withoutResponse.message)
    }
}
