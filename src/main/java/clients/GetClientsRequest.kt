/*
 * Builds and queues a Volley GET for the current user's client record. Each execute pulls the base
 * URL, site, token, Gson and queue from Koin and the Application. Results reach the given
 * listeners, and cancel stops the request queued last.
 */
package clients

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.weldaza.fma.Application
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.model.GetClientsResponse
import network.ApiRequest
import org.koin.java.KoinJavaComponent

/**
 * Looks up the signed-in user's client record at the selected site
 * (GET sales/sites/{siteId}/clients/me); with [refresh] a cached answer is not used.
 */
class GetClientsRequest(
    private val errorListener: Response.ErrorListener,
    private val listener: Response.Listener<GetClientsResponse>,
    private val refresh: Boolean,
) {
    /**
     * Holds the request queued by the latest execute, for cancel.
     */
    private var request: Request<*>? = null

    fun execute() {
        val environment = KoinJavaComponent.get<EnvironmentManager>(EnvironmentManager::class.java)
        val siteId = Application.getInstance().getCredentialsManager().getCurrentSite().siteId
        val url = environment.apiBaseUrl() + "sales/sites/$siteId/clients/me"
        // With no stored token, the access token is null and is passed to ApiRequest as is.
        val token = KoinJavaComponent.get<TokenStorage>(TokenStorage::class.java).getToken()?.accessToken
        val gson = KoinJavaComponent.get<Gson>(Gson::class.java)
        request = KoinJavaComponent.get<RequestQueue>(RequestQueue::class.java).add(
            ApiRequest(Request.Method.GET, url, null, GetClientsResponse::class.java, gson, token, listener, errorListener)
                .apply { setShouldCache(!refresh) }
        )
    }

    fun cancel() {
        request?.cancel()
        // Cleared, so a repeated cancel does nothing.
        request = null
    }
}
