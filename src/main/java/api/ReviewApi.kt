/*
 * Queues Volley requests on the injected RequestQueue and answers through Volley listeners. The
 * context, queue and environment come from Koin, and each request reads the current site or access
 * token at the moment it is made, so no signed-in state is cached here. Reviews are encoded and
 * decoded with one shared Gson that has a fixed date format, while billing info uses a fresh
 * default Gson. The inner classes use the outer instance's queue and environment.
 */
package api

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
import com.mindbodyonline.android.api.sales.model.payments.BillingInfoItem
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.mindbodyonline.domain.Rating
import com.weldaza.fma.core.data.remote.EnvironmentManager
import credentials.CredentialsManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.nio.charset.Charset
import network.ApiRequest
import org.koin.java.KoinJavaComponent

/**
 * The studio reviews API over Volley, on the app's API host (EnvironmentManager).
 */
class ReviewApi private constructor() : KoinComponent {

    /**
     * Koin resolves these lazily on first access, so a missing binding fails when the value is
     * used, not when the object is built.
     */
    private val context: Context by inject()
    private val requestQueue: RequestQueue by inject()
    private val environmentManager: EnvironmentManager by inject()

    /** The reviews of the selected studio location. */
    val reviews = Reviews()

    /** The billing info items of the signed-in client (GET sales/billingInfo). */
    fun getBillingInfo(): BillingInfoLoader = BillingInfoLoader()

    /** The checkout's name for the billing info loader. */
    fun billingService(): BillingService = BillingService()

    /**
     * Makes the same call as BillingInfoLoader.load, under the name the checkout uses.
     */
    inner class BillingService {
        fun getBillingInfo(listener: Response.Listener<Array<BillingInfoItem>>, errorListener: Response.ErrorListener) =
            BillingInfoLoader().load(listener, errorListener)
    }

    inner class BillingInfoLoader {
        fun load(listener: Response.Listener<Array<BillingInfoItem>>, errorListener: Response.ErrorListener) {
            // The token is read on every load, so a refreshed token is picked up; it is null when
            // no token is stored.
            val token = KoinJavaComponent.get<TokenStorage>(TokenStorage::class.java).getToken()?.accessToken
            // A null decoded body reaches the listener as an empty array.
            requestQueue.add(
                ApiRequest<Array<BillingInfoItem>>(
                    Request.Method.GET, environmentManager.apiBaseUrl() + "sales/billingInfo", null,
                    Array<BillingInfoItem>::class.java, Gson(), token,
                    Response.Listener { listener.onResponse(it ?: emptyArray()) }, errorListener,
                )
            )
        }
    }

    inner class Reviews {
        /**
         * Loads page [pageIndex] (from 0) of [pageSize] reviews of the selected site and location
         * (GET sites/{siteId}/locations/{locationId}/reviews), newest first; [cacheVersion] goes
         * along so a changed version is not answered from a cache. Without a selected site the
         * error listener gets the failure.
         */
        fun fetchReviews(
            cacheVersion: Int,
            pageIndex: Int,
            pageSize: Int,
            listener: Response.Listener<Array<Rating>>,
            errorListener: Response.ErrorListener,
        ) {
            val site = CredentialsManager.getInstance(context).getCurrentSite()
            val siteId = site.siteId
            // With a null or empty site id, the error listener is called at once and no request is
            // queued.
            if (siteId.isNullOrEmpty()) {
                errorListener.onErrorResponse(VolleyError("No studio selected"))
                return
            }
            // A missing location id is sent as 0. For site 12 with no location, page 0, page size
            // 20 and cache version 3, the path is
            // sites/12/locations/0/reviews?pageIndex=0&pageSize=20&cacheVersion=3.
            val url = environmentManager.apiBaseUrl() +
                "sites/$siteId/locations/${site.locationId ?: 0}/reviews" +
                "?pageIndex=$pageIndex&pageSize=$pageSize&cacheVersion=$cacheVersion"
            // RatingsRequest sends no access token.
            requestQueue.add(RatingsRequest(url, listener, errorListener))
        }

        /**
         * Posts the signed-in client's [rating] of a visit (its stars, text and visit) to the reviews
         * of the selected site and location (POST sites/{siteId}/locations/{locationId}/reviews); one
         * posted again for the same visit changes it. The listener gets the review as stored.
         */
        fun postReview(rating: Rating, listener: Response.Listener<Rating>, errorListener: Response.ErrorListener) {
            val site = CredentialsManager.getInstance(context).getCurrentSite()
            val token = KoinJavaComponent.get<TokenStorage>(TokenStorage::class.java).getToken()?.accessToken
            val url = environmentManager.apiBaseUrl() + "sites/${site.siteId}/locations/${site.locationId ?: 0}/reviews"
            // The rating is serialized with the shared date-format Gson, and the stored review in
            // the answer is decoded with the same instance.
            requestQueue.add(ApiRequest<Rating>(Request.Method.POST, url, gson.toJson(rating), Rating::class.java, gson, token, listener, errorListener))
        }
    }

    private class RatingsRequest(
        url: String,
        private val listener: Response.Listener<Array<Rating>>,
        errorListener: Response.ErrorListener,
    ) : Request<Array<Rating>>(Method.GET, url, errorListener) {

        /**
         * Decodes the reviews array with the shared Gson, in the charset the Content-Type header
         * names (UTF-8 when it names none), and keeps the response's cache headers for Volley's
         * cache.
         */
        override fun parseNetworkResponse(response: NetworkResponse): Response<Array<Rating>> =
            try {
                val charset = Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"))
                // A missing body becomes empty text, which Gson decodes as null, so an empty array
                // is delivered.
                val body = String(response.data ?: ByteArray(0), charset)
                val parsed = gson.fromJson(body, Array<Rating>::class.java) ?: emptyArray()
                Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response))
            } catch (e: JsonParseException) {
                // Malformed JSON becomes a ParseError, which Volley hands to the error listener.
                Response.error(ParseError(e))
            }

        override fun deliverResponse(response: Array<Rating>) {
            listener.onResponse(response)
        }
    }

    companion object {
        /**
         * The pattern has no time zone or fraction of a second; this one instance serves every
         * review request.
         */
        private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()

        /**
         * Every call builds a new ReviewApi rather than reusing an existing one.
         */
        @JvmStatic
        fun getInstance(): ReviewApi = ReviewApi()
    }
}
