package sales

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.mindbodyonline.android.api.sales.model.HttpResponseMessage
import com.mindbodyonline.android.api.sales.model.payments.CartPaymentItem
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.ConsumerCheckoutRequest
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.mindbodyonline.android.api.sales.model.pos.cart.CartAbandonReason
import com.mindbodyonline.android.api.sales.model.pos.cart.CartDiscountItem
import com.mindbodyonline.android.api.sales.model.pos.cart.CartItem
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.weldaza.fma.core.data.remote.EnvironmentManager
import java.lang.reflect.Type
import org.koin.java.KoinJavaComponent

/**
 * The Connect sales API (sales/sites/{siteId}/clients/{clientId}/cart/...): a client's cart at a site,
 * its items, discounts and payments, and checkout. Requests go through the app's Volley queue with the
 * signed-in user's token; a client id of null means the signed-in user.
 */
object SalesApi {

    private val queue: RequestQueue get() = KoinJavaComponent.get(RequestQueue::class.java)
    private val gson: Gson get() = KoinJavaComponent.get(Gson::class.java)
    private val environment: EnvironmentManager get() = KoinJavaComponent.get(EnvironmentManager::class.java)
    private val tokens: TokenStorage get() = KoinJavaComponent.get(TokenStorage::class.java)

    private fun cartUrl(siteId: Int, clientId: String?, path: String = "") =
        environment.apiBaseUrl() + "sales/sites/$siteId/clients/${clientId ?: "me"}/cart" + path

    @JvmStatic
    fun getCart(siteId: Int, listener: Response.Listener<Cart?>, errorListener: Response.ErrorListener, clientId: String?): Request<*> =
        send(Request.Method.GET, cartUrl(siteId, clientId), null, Cart::class.java, listener, errorListener)

    @JvmStatic
    fun abandonCart(
        siteId: Int,
        reason: CartAbandonReason,
        listener: Response.Listener<HttpResponseMessage>?,
        errorListener: Response.ErrorListener?,
        clientId: String?,
    ): Request<*> = send(Request.Method.POST, cartUrl(siteId, clientId, "/abandon"), reason, HttpResponseMessage::class.java, listener, errorListener)

    @JvmStatic
    fun addCatalogItem(
        siteId: Int,
        clientId: String?,
        item: CatalogItem,
        listener: Response.Listener<CartItem?>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.POST, cartUrl(siteId, clientId, "/items"), mapOf("Item" to item, "Quantity" to 1), CartItem::class.java, listener, errorListener)

    @JvmStatic
    fun addCatalogItemQuantity(
        siteId: Int,
        clientId: String?,
        productId: Int,
        quantity: Int,
        listener: Response.Listener<CartItem?>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.POST, cartUrl(siteId, clientId, "/items"), mapOf("ProductId" to productId, "Quantity" to quantity), CartItem::class.java, listener, errorListener)

    @JvmStatic
    fun applyPromoCode(
        siteId: Int,
        clientId: String?,
        promoCode: String,
        listener: Response.Listener<CartDiscountItem?>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.POST, cartUrl(siteId, clientId, "/discounts"), mapOf("PromoCode" to promoCode), CartDiscountItem::class.java, listener, errorListener)

    @JvmStatic
    fun removeDiscount(
        siteId: Int,
        clientId: String?,
        discountId: String,
        listener: Response.Listener<HttpResponseMessage>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.DELETE, cartUrl(siteId, clientId, "/discounts/$discountId"), null, HttpResponseMessage::class.java, listener, errorListener)

    @JvmStatic
    fun addPaymentItem(
        siteId: Int,
        clientId: String?,
        paymentMethod: PaymentMethod,
        listener: Response.Listener<CartPaymentItem?>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.POST, cartUrl(siteId, clientId, "/payments"), CartPaymentItem(paymentMethod, null), CartPaymentItem::class.java, listener, errorListener)

    @JvmStatic
    fun updatePaymentItem(
        siteId: Int,
        clientId: String?,
        paymentItem: CartPaymentItem,
        listener: Response.Listener<CartPaymentItem?>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.PUT, cartUrl(siteId, clientId, "/payments/${paymentItem.id}"), paymentItem, CartPaymentItem::class.java, listener, errorListener)

    @JvmStatic
    fun deletePaymentItem(
        siteId: Int,
        clientId: String?,
        paymentItemId: String,
        listener: Response.Listener<HttpResponseMessage>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.DELETE, cartUrl(siteId, clientId, "/payments/$paymentItemId"), null, HttpResponseMessage::class.java, listener, errorListener)

    @JvmStatic
    fun consumerCheckout(
        siteId: Int,
        clientId: String?,
        request: ConsumerCheckoutRequest,
        listener: Response.Listener<HttpResponseMessage>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.POST, cartUrl(siteId, clientId, "/checkout"), request, HttpResponseMessage::class.java, listener, errorListener)

    private fun <T> send(
        method: Int,
        url: String,
        body: Any?,
        type: Type,
        listener: Response.Listener<T>?,
        errorListener: Response.ErrorListener?,
    ): Request<T> = queue.add(GsonRequest(method, url, body?.let { gson.toJson(it) }, type, gson, tokens.getToken()?.accessToken, listener, errorListener))

    /** A JSON request whose answer is read as [type]; an empty answer is delivered as null. */
    private class GsonRequest<T>(
        method: Int,
        url: String,
        private val body: String?,
        private val type: Type,
        private val gson: Gson,
        private val accessToken: String?,
        private val listener: Response.Listener<T>?,
        errorListener: Response.ErrorListener?,
    ) : Request<T>(method, url, errorListener) {

        override fun getHeaders(): MutableMap<String, String> =
            accessToken?.let { mutableMapOf("Authorization" to "Bearer $it") } ?: mutableMapOf()

        override fun getBodyContentType(): String = "application/json; charset=utf-8"

        override fun getBody(): ByteArray? = body?.toByteArray(Charsets.UTF_8)

        @Suppress("UNCHECKED_CAST")
        override fun parseNetworkResponse(response: NetworkResponse): Response<T> = try {
            val text = String(response.data ?: ByteArray(0), Charsets.UTF_8)
            Response.success(if (text.isBlank()) null else gson.fromJson<T>(text, type), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }

        override fun deliverResponse(response: T) {
            listener?.onResponse(response)
        }
    }
}
