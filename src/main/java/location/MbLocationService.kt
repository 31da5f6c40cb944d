/*
 * Posts a client's signed waiver image to the site's liability-waiver endpoint through the
 * injected Volley queue. It adds the current access token as a Bearer header when one exists, and
 * hands the reply body back as text.
 */
package location

import app.data.repository.AuthTokenManager
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.weldaza.fma.core.data.remote.EnvironmentManager
import java.io.File

/**
 * The studio's client calls over Volley: uploads a client's signed liability waiver (the waiver
 * text with the signature, as one image) for the site's waiver.
 */
class MbLocationService(
    private val requestQueue: RequestQueue,
    private val environmentManager: EnvironmentManager,
    private val authTokenManager: AuthTokenManager,
) {
    fun submitWaiver(
        signature: File,
        siteId: Int,
        clientId: String,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener,
    ) {
        val url = environmentManager.apiBaseUrl().trimEnd('/') + "/sites/$siteId/clients/$clientId/liabilityWaiver"
        // The file is read in full on the calling thread before queueing, so a read failure throws
        // from here rather than reaching errorListener.
        val body = signature.readBytes()
        // The token is read once, when the request is queued, so a token refreshed later is not
        // used by this request.
        val token = authTokenManager.getAccessToken()?.accessToken
        requestQueue.add(object : Request<String>(Method.POST, url, errorListener) {
            override fun getBodyContentType(): String = "image/png"
            override fun getBody(): ByteArray = body
            override fun getHeaders(): MutableMap<String, String> =
                if (token != null) mutableMapOf("Authorization" to "Bearer $token") else mutableMapOf()

            // A reply with no data gives an empty string; the bytes are decoded with the default
            // charset.
            override fun parseNetworkResponse(response: NetworkResponse): Response<String> =
                Response.success(String(response.data ?: ByteArray(0)), HttpHeaderParser.parseCacheHeaders(response))

            override fun deliverResponse(response: String) = listener.onResponse(response)
        })
    }
}
