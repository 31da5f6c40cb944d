/*
 * A Volley Request subclass. It sends the optional body as UTF-8 JSON with a bearer token. On
 * Volley's network thread it parses the answer text with Gson into the given Type, then passes the
 * result to the listener.
 */
package network

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * A JSON request of the app's APIs with the signed-in user's token; its answer is read as [type]
 * and an empty answer is delivered as null.
 */
open class ApiRequest<T>(
    method: Int,
    url: String,
    private val body: String?,
    private val type: Type,
    private val gson: Gson,
    private val accessToken: String?,
    private val listener: Response.Listener<in T>?,
    errorListener: Response.ErrorListener?,
) : Request<T>(method, url, errorListener) {

    /**
     * With no token, no Authorization header is sent at all, rather than an empty one.
     */
    override fun getHeaders(): MutableMap<String, String> =
        accessToken?.let { mutableMapOf("Authorization" to "Bearer $it") } ?: mutableMapOf()

    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    /**
     * A null body sends no content.
     */
    override fun getBody(): ByteArray? = body?.toByteArray(Charsets.UTF_8)

    /**
     * Covers handing Gson's result, or null, back as T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun parseNetworkResponse(response: NetworkResponse): Response<T> = try {
        val text = String(response.data ?: ByteArray(0), Charsets.UTF_8)
        // Blank text, such as an empty 204 answer, succeeds with null instead of reaching Gson;
        // the cache entry comes from the response headers.
        Response.success(if (text.isBlank()) null else gson.fromJson<T>(text, type), HttpHeaderParser.parseCacheHeaders(response))
    } catch (e: Exception) {
        // Any failure while decoding or parsing, such as malformed JSON, becomes a ParseError
        // delivered to the error listener.
        Response.error(ParseError(e))
    }

    override fun deliverResponse(response: T) {
        // A null listener drops the result.
        listener?.onResponse(response)
    }
}
