/*
 * Turns the raw bytes of a failed Volley request into the API's error model with Gson.
 */
package parsers

import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.weldaza.fma.core.data.remote.model.ResponseError

/**
 * Reads the API's JSON error body out of a failed Volley request.
 */
class VolleyErrorParser(private val gson: Gson = Gson()) {

    /**
     * The error body as a [ResponseError], or null when the error has no response body or the
     * body is not that JSON.
     */
    fun parse(error: VolleyError): ResponseError? {
        // A failure with no network response, such as a timeout or no connection, gives null.
        val body = error.networkResponse?.data ?: return null
        if (body.isEmpty()) return null
        return try {
            gson.fromJson(String(body, Charsets.UTF_8), ResponseError::class.java)
        } catch (e: JsonParseException) {
            // Only JSON parse failures are caught; malformed JSON raises a JsonSyntaxException, a
            // subclass, so it gives null.
            null
        }
    }
}
