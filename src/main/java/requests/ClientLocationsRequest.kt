/*
 * Builds and queues one Volley GET for the signed-in client's locations, taking the site and
 * client ids from the stored credentials each time send runs. The wrapper tracks at most one
 * in-flight request in `request`, and send cancels it first, so only the latest call can reach the
 * listeners. The nested LocationsRequest decodes the reply body with one shared Gson into
 * GetLocationsResponse and hands it to the response listener when Volley delivers it.
 */
package requests

import android.content.Context
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.model.GetLocationsResponse
import credentials.CredentialsManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.nio.charset.Charset

/**
 * Loads the locations of the signed-in client at the selected site over Volley
 * (GET subscribers/sites/{siteId}/clients/{clientId}/locations). [send] queues it (cancelling a
 * previous send of this object); the reply goes to [responseListener], a failure (also no site or
 * no signed-in client, or a reply that is not the expected JSON) to [errorListener]. After
 * [cancel] neither listener is called.
 */
class ClientLocationsRequest(
    private val errorListener: Response.ErrorListener,
    private val responseListener: Response.Listener<GetLocationsResponse>,
) : KoinComponent {

    /**
     * Context, queue and environment come from Koin lazily, on first use inside send, so
     * constructing this object needs no network setup.
     */
    private val context: Context by inject()
    private val requestQueue: RequestQueue by inject()
    private val environmentManager: EnvironmentManager by inject()

    /**
     * The request last queued by send; null before the first send and after cancel.
     */
    private var request: Request<GetLocationsResponse>? = null

    fun send() {
        cancel()
        val credentials = CredentialsManager.getInstance(context)
        val siteId = credentials.getSiteId()
        val clientId = credentials.getSubscriberClientId()?.value
        // A null or empty id stops here, before any URL is built, and the error listener is called
        // directly on the caller's thread.
        if (siteId.isNullOrEmpty() || clientId.isNullOrEmpty()) {
            errorListener.onErrorResponse(VolleyError("No signed-in client at a selected site"))
            return
        }
        val url = environmentManager.apiBaseUrl() + "subscribers/sites/$siteId/clients/$clientId/locations"
        val locationsRequest = LocationsRequest(url, responseListener, errorListener)
        request = locationsRequest
        requestQueue.add(locationsRequest)
    }

    fun cancel() {
        request?.cancel()
        request = null
    }

    private class LocationsRequest(
        url: String,
        private val listener: Response.Listener<GetLocationsResponse>,
        errorListener: Response.ErrorListener,
    ) : Request<GetLocationsResponse>(Method.GET, url, errorListener) {

        override fun parseNetworkResponse(response: NetworkResponse): Response<GetLocationsResponse> =
            try {
                val charset = Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"))
                val body = String(response.data ?: ByteArray(0), charset)
                // A body of JSON null or empty text makes fromJson return null; that becomes an
                // empty GetLocationsResponse instead of an error, unlike VisitsJsonRequest, which
                // turns the same case into a ParseError.
                val parsed = gson.fromJson(body, GetLocationsResponse::class.java) ?: GetLocationsResponse()
                Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response))
            } catch (e: JsonParseException) {
                Response.error(ParseError(e))
            }

        override fun deliverResponse(response: GetLocationsResponse) {
            listener.onResponse(response)
        }
    }

    private companion object {
        val gson = Gson()
    }
}
