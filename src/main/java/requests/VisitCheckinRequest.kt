/*
 * Queues one Volley POST that checks a visit in for the client whose site and id are read from the
 * stored credentials when send runs. VisitsJsonRequest decodes the reply into
 * UpdateClientVisitsResponse. At most one request is tracked, so a new send or a cancel drops the
 * previous one before anything else happens.
 */
package requests

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.model.UpdateClientVisitsResponse
import credentials.CredentialsManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Checks the signed-in client in to the visit [visitId] over Volley
 * (POST subscribers/sites/{siteId}/clients/{clientId}/visits/{visitId}/checkin); the reply holds
 * the visit as it now stands. [send] queues it (cancelling a previous send of this object); a
 * failure (also no site or no signed-in client) goes to [errorListener]. After [cancel] neither
 * listener is called.
 */
class VisitCheckinRequest(
    private val visitId: Long,
    private val errorListener: Response.ErrorListener,
    private val responseListener: Response.Listener<UpdateClientVisitsResponse>,
) : KoinComponent {

    private val context: Context by inject()
    private val requestQueue: RequestQueue by inject()
    private val environmentManager: EnvironmentManager by inject()

    /**
     * Typed Request<*> because only cancel is ever called on it.
     */
    private var request: Request<*>? = null

    fun send() {
        cancel()
        val credentials = CredentialsManager.getInstance(context)
        val siteId = credentials.getSiteId()
        val clientId = credentials.getSubscriberClientId()?.value
        // Either id missing reports an error at once on the calling thread, and nothing is queued.
        if (siteId.isNullOrEmpty() || clientId.isNullOrEmpty()) {
            errorListener.onErrorResponse(VolleyError("No signed-in client at a selected site"))
            return
        }
        val url = environmentManager.apiBaseUrl() + "subscribers/sites/$siteId/clients/$clientId/visits/$visitId/checkin"
        // The visit id travels only in the URL; this POST sets no body of its own.
        val checkinRequest = VisitsJsonRequest(
            Request.Method.POST, url, UpdateClientVisitsResponse::class.java, responseListener, errorListener,
        )
        request = checkinRequest
        requestQueue.add(checkinRequest)
    }

    fun cancel() {
        request?.cancel()
        request = null
    }
}
