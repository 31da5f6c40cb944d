/*
 * Gives each perks endpoint the same send-and-cancel wrapper: a subclass fixes the method, the
 * path under perkville/ and the reply type, and execute builds a JsonRequest from them.
 * JsonRequest reuses VisitsJsonRequest's parsing and delivery and adds the bearer header and a
 * fixed body. Only the request last queued is kept, so calling execute twice cancels the first.
 */
package requests

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.weldaza.fma.core.data.remote.EnvironmentManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A request to the studio's perks program over Volley (under perkville/ of the app's API), sent with
 * the signed-in user's [token]. [execute] queues it (cancelling an earlier send of this object); the
 * answer goes to [listener], a failure (also a reply that is not the expected JSON) to
 * [errorListener]. After [cancel] neither listener is called.
 */
abstract class PerkvilleRequest<T>(
    private val method: Int,
    private val path: String,
    private val token: String?,
    private val type: Class<T>,
    private val listener: Response.Listener<T>,
    private val errorListener: Response.ErrorListener,
) : KoinComponent {

    private val requestQueue: RequestQueue by inject()
    private val environmentManager: EnvironmentManager by inject()

    private var request: Request<T>? = null

    fun execute() {
        cancel()
        // The path is appended right after "perkville/" with no separator added, e.g.
        // "sites/7/perks" gives base + "perkville/sites/7/perks".
        val url = environmentManager.apiBaseUrl() + "perkville/" + path
        request = JsonRequest(method, url, token, type, listener, errorListener).also { requestQueue.add(it) }
    }

    fun cancel() {
        request?.cancel()
        request = null
    }

    /** A [VisitsJsonRequest] that sends the bearer [token] and an empty JSON body. */
    private class JsonRequest<T>(
        method: Int,
        url: String,
        private val token: String?,
        type: Class<T>,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener,
    ) : VisitsJsonRequest<T>(method, url, type, listener, errorListener) {

        /**
         * A null or empty token sends no Authorization header at all; otherwise exactly one
         * header, "Bearer " followed by the token.
         */
        @Throws(AuthFailureError::class)
        override fun getHeaders(): Map<String, String> =
            token?.takeIf { it.isNotEmpty() }?.let { mapOf("Authorization" to "Bearer $it") } ?: emptyMap()

        override fun getBodyContentType(): String = "application/json; charset=utf-8"

        /**
         * The body is always the two bytes "{}", whatever the method.
         */
        override fun getBody(): ByteArray = "{}".toByteArray(Charsets.UTF_8)
    }
}
