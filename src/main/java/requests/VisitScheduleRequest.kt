/*
 * Loads a client's visits from a start day, and also defines VisitsJsonRequest, the JSON reply
 * parser that the check-in and perks requests use as well. send reads the site from the stored
 * credentials, takes the client id given to the constructor or else the signed-in one, puts the
 * day into the query and queues a GET. Replies are parsed by a Gson with a fixed date pattern; an
 * empty or unparseable reply becomes a ParseError.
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
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.model.GetVisitsResponse
import credentials.CredentialsManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Loads the visits of the client [clientId] names (by default the signed-in client) at the selected
 * site from [startDate] on, over Volley
 * (GET subscribers/sites/{siteId}/clients/{clientId}/visits?startDate=yyyy-MM-dd). [send] queues
 * it (cancelling a previous send of this object); the reply goes to [responseListener], a failure
 * (also no site or no signed-in client, or a reply that is not the expected JSON) to
 * [errorListener]. After [cancel] neither listener is called.
 */
class VisitScheduleRequest @JvmOverloads constructor(
    private val startDate: Date,
    private val errorListener: Response.ErrorListener,
    private val responseListener: Response.Listener<GetVisitsResponse>,
    private val clientId: String? = null,
) : KoinComponent {

    private val context: Context by inject()
    private val requestQueue: RequestQueue by inject()
    private val environmentManager: EnvironmentManager by inject()

    private var request: Request<*>? = null

    fun send() {
        cancel()
        val credentials = CredentialsManager.getInstance(context)
        val siteId = credentials.getSiteId()
        // A non-null constructor clientId wins even when it is empty, and then fails the check
        // below instead of falling back to the signed-in client.
        val clientId = clientId ?: credentials.getSubscriberClientId()?.value
        if (siteId.isNullOrEmpty() || clientId.isNullOrEmpty()) {
            errorListener.onErrorResponse(VolleyError("No signed-in client at a selected site"))
            return
        }
        // Only the calendar day is kept, read in the device's default time zone; Locale.US keeps
        // the digits ASCII whatever the device language.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startDate)
        val url = environmentManager.apiBaseUrl() + "subscribers/sites/$siteId/clients/$clientId/visits?startDate=$day"
        val visitsRequest = VisitsJsonRequest(Request.Method.GET, url, GetVisitsResponse::class.java, responseListener, errorListener)
        request = visitsRequest
        requestQueue.add(visitsRequest)
    }

    fun cancel() {
        request?.cancel()
        request = null
    }
}

/** A Volley request whose reply is JSON read into [type] (dates as the server writes them). */
internal open class VisitsJsonRequest<T>(
    method: Int,
    url: String,
    private val type: Class<T>,
    private val listener: Response.Listener<T>,
    errorListener: Response.ErrorListener,
) : Request<T>(method, url, errorListener) {

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> =
        try {
            val charset = Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"))
            val body = String(response.data ?: ByteArray(0), charset)
            // A JSON null or empty body makes fromJson return null; throwing here sends that case
            // down the same ParseError path as malformed JSON.
            val parsed = gson.fromJson(body, type) ?: throw JsonParseException("Empty reply")
            Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: JsonParseException) {
            Response.error(ParseError(e))
        }

    override fun deliverResponse(response: T) {
        listener.onResponse(response)
    }

    private companion object {
        /**
         * Reply dates are read with this zone-less pattern in the default time zone. One Gson
         * instance is shared by every VisitsJsonRequest, and Gson is thread-safe, so parses on
         * different network threads can use it at once.
         */
        val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
    }
}
