/*
 * Builds the sales endpoint URLs for a site and client, and sends every call through one private
 * send helper, which serializes the body to JSON, attaches the current access token and adds the
 * request to the Volley queue. Each public method returns that queued request, so the caller can
 * cancel it. Cart calls hang off cartUrl and catalog feed calls off feedsUrl; both put "me" in
 * place of a null client id. Dependencies are looked up from Koin on each use and never stored.
 */
package sales

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.google.gson.Gson
import com.mindbodyonline.android.api.sales.model.HttpResponseMessage
import com.mindbodyonline.android.api.sales.model.payments.CartPaymentItem
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.enums.CServiceCategoryType
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration
import com.mindbodyonline.android.api.sales.model.pos.AddPackageToCartRequest
import com.mindbodyonline.android.api.sales.model.pos.ConsumerCheckoutRequest
import com.mindbodyonline.android.api.sales.model.pos.ODataFilters
import com.mindbodyonline.android.api.sales.model.pos.catalog.AppointmentSearchDefinition
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogFeedResponse
import com.mindbodyonline.android.api.sales.model.pos.packages.CartPackage
import com.mindbodyonline.android.api.sales.model.pos.packages.CatalogFeedReference
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.mindbodyonline.android.api.sales.model.pos.cart.CartAbandonReason
import com.mindbodyonline.android.api.sales.model.pos.cart.CartDiscountItem
import com.mindbodyonline.android.api.sales.model.pos.cart.CartItem
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.weldaza.fma.core.data.remote.EnvironmentManager
import java.lang.reflect.Type
import java.math.BigDecimal
import network.ApiRequest
import org.koin.java.KoinJavaComponent

/**
 * The Connect sales API (sales/sites/{siteId}/clients/{clientId}/cart/...): a client's cart at a site,
 * its items, discounts and payments, and checkout. Requests go through the app's Volley queue with the
 * signed-in user's token; a client id of null means the signed-in user.
 */
object SalesApi {

    /**
     * Each of these getters asks Koin again on every access, so a call uses whatever queue, Gson,
     * environment and token storage Koin holds at that moment.
     */
    private val queue: RequestQueue get() = KoinJavaComponent.get(RequestQueue::class.java)
    private val gson: Gson get() = KoinJavaComponent.get(Gson::class.java)
    private val environment: EnvironmentManager get() = KoinJavaComponent.get(EnvironmentManager::class.java)
    private val tokens: TokenStorage get() = KoinJavaComponent.get(TokenStorage::class.java)

    /**
     * With siteId 12, a null clientId and path "/items" this gives base +
     * "sales/sites/12/clients/me/cart/items"; the path needs its own leading slash, because none
     * is added.
     */
    private fun cartUrl(siteId: Int, clientId: String?, path: String = "") =
        environment.apiBaseUrl() + "sales/sites/$siteId/clients/${clientId ?: "me"}/cart" + path

    /**
     * Reads the whole cart with no body; unlike most methods here, the client id comes last.
     */
    @JvmStatic
    fun getCart(siteId: Int, listener: Response.Listener<Cart?>, errorListener: Response.ErrorListener, clientId: String?): Request<*> =
        send(Request.Method.GET, cartUrl(siteId, clientId), null, Cart::class.java, listener, errorListener)

    /**
     * Posts the reason object as the body; both listeners may be null, and send passes them on to
     * the request as they are.
     */
    @JvmStatic
    fun abandonCart(
        siteId: Int,
        reason: CartAbandonReason,
        listener: Response.Listener<HttpResponseMessage>?,
        errorListener: Response.ErrorListener?,
        clientId: String?,
    ): Request<*> = send(Request.Method.POST, cartUrl(siteId, clientId, "/abandon"), reason, HttpResponseMessage::class.java, listener, errorListener)

    /**
     * Always adds exactly one of the item: the body pairs "Item" with the catalog item and
     * "Quantity" with 1.
     */
    @JvmStatic
    fun addCatalogItem(
        siteId: Int,
        clientId: String?,
        item: CatalogItem,
        listener: Response.Listener<in CartItem?>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.POST, cartUrl(siteId, clientId, "/items"), mapOf("Item" to item, "Quantity" to 1), CartItem::class.java, listener, errorListener)

    /**
     * Uses the same /items endpoint as addCatalogItem, but names the product by id and takes the
     * quantity from the caller; nothing here checks that the quantity is positive.
     */
    @JvmStatic
    fun addCatalogItemQuantity(
        siteId: Int,
        clientId: String?,
        productId: Int,
        quantity: Int,
        listener: Response.Listener<in CartItem?>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.POST, cartUrl(siteId, clientId, "/items"), mapOf("ProductId" to productId, "Quantity" to quantity), CartItem::class.java, listener, errorListener)

    /**
     * Sends only the code text under "PromoCode"; the reply is read as the discount line of the
     * cart.
     */
    @JvmStatic
    fun applyPromoCode(
        siteId: Int,
        clientId: String?,
        promoCode: String,
        listener: Response.Listener<CartDiscountItem?>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.POST, cartUrl(siteId, clientId, "/discounts"), mapOf("PromoCode" to promoCode), CartDiscountItem::class.java, listener, errorListener)

    /**
     * Deletes by the discount id in the URL, with no body; the id is inserted as given, without
     * URL encoding.
     */
    @JvmStatic
    fun removeDiscount(
        siteId: Int,
        clientId: String?,
        discountId: String,
        listener: Response.Listener<HttpResponseMessage>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.DELETE, cartUrl(siteId, clientId, "/discounts/$discountId"), null, HttpResponseMessage::class.java, listener, errorListener)

    @JvmStatic
    @JvmOverloads
    fun addPaymentItem(
        siteId: Int,
        clientId: String?,
        paymentMethod: PaymentMethod,
        listener: Response.Listener<CartPaymentItem?>,
        errorListener: Response.ErrorListener,
        amount: BigDecimal? = null,
    ): Request<*> = send(Request.Method.POST, cartUrl(siteId, clientId, "/payments"), CartPaymentItem(paymentMethod, amount), CartPaymentItem::class.java, listener, errorListener)

    /**
     * The URL id is taken from the item itself and the whole item is the PUT body, so the item
     * must already carry the id of the payment line it replaces.
     */
    @JvmStatic
    fun updatePaymentItem(
        siteId: Int,
        clientId: String?,
        paymentItem: CartPaymentItem,
        listener: Response.Listener<CartPaymentItem?>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.PUT, cartUrl(siteId, clientId, "/payments/${paymentItem.id}"), paymentItem, CartPaymentItem::class.java, listener, errorListener)

    /**
     * Removes a payment line by its id, with no body.
     */
    @JvmStatic
    fun deletePaymentItem(
        siteId: Int,
        clientId: String?,
        paymentItemId: String,
        listener: Response.Listener<HttpResponseMessage>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.DELETE, cartUrl(siteId, clientId, "/payments/$paymentItemId"), null, HttpResponseMessage::class.java, listener, errorListener)

    /**
     * Posts the checkout request exactly as the caller built it; this method adds nothing to it.
     */
    @JvmStatic
    fun consumerCheckout(
        siteId: Int,
        clientId: String?,
        request: ConsumerCheckoutRequest,
        listener: Response.Listener<HttpResponseMessage>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.POST, cartUrl(siteId, clientId, "/checkout"), request, HttpResponseMessage::class.java, listener, errorListener)

    /**
     * Joins path after "sales/sites/{siteId}/" with no leading slash expected, e.g. siteId 3 and
     * "paymentConfiguration" give base + "sales/sites/3/paymentConfiguration".
     */
    private fun salesUrl(siteId: Int, path: String) = environment.apiBaseUrl() + "sales/sites/$siteId/$path"

    /**
     * Goes through salesUrl, not cartUrl; a non-empty path starts with a slash, e.g. "/classes"
     * with a null client gives ".../clients/me/catalogFeeds/classes".
     */
    private fun feedsUrl(siteId: Int, clientId: String?, path: String = "") =
        salesUrl(siteId, "clients/${clientId ?: "me"}/catalogFeeds$path")

    /** Creates the feed of what the site sells that passes [filters]; the answer is its first page. */
    @JvmStatic
    fun createCatalogFeed(
        siteId: Int,
        clientId: String?,
        filters: ODataFilters,
        orderBy: String?,
        skip: Int,
        top: Int,
        listener: Response.Listener<CatalogFeedResponse>,
        errorListener: Response.ErrorListener,
    ): ApiRequest<CatalogFeedResponse> = send(
        Request.Method.POST, feedsUrl(siteId, clientId),
        mapOf("Filter" to filters.toString(), "OrderBy" to orderBy, "Skip" to skip, "Top" to top),
        CatalogFeedResponse::class.java, listener, errorListener,
    )

    /** Starts building the feed of the pricing options of class (or enrollment) [classId]. */
    @JvmStatic
    fun createClassCatalogFeed(
        siteId: Int,
        clientId: String?,
        classId: Int,
        duration: Int?,
        type: CServiceCategoryType,
        listener: Response.Listener<CatalogFeedReference>,
        errorListener: Response.ErrorListener,
    ): ApiRequest<CatalogFeedReference> = send(
        Request.Method.POST, feedsUrl(siteId, clientId, "/classes"),
        mapOf("ClassId" to classId, "Duration" to duration, "Type" to type.name),
        CatalogFeedReference::class.java, listener, errorListener,
    )

    /** Starts building the feed of the pricing options of the appointment [search] describes. */
    @JvmStatic
    fun createAppointmentCatalogFeed(
        siteId: Int,
        clientId: String?,
        search: AppointmentSearchDefinition,
        listener: Response.Listener<CatalogFeedReference>,
        errorListener: Response.ErrorListener,
    ): ApiRequest<CatalogFeedReference> = send(
        Request.Method.POST, feedsUrl(siteId, clientId, "/appointments"), search,
        CatalogFeedReference::class.java, listener, errorListener,
    )

    /** Page [skip]..[skip]+[top] of feed [catalogFeedId]; pending while the server still builds it. */
    @JvmStatic
    fun getCatalogFeedPage(
        siteId: Int,
        clientId: String?,
        catalogFeedId: String?,
        skip: Int,
        top: Int,
        listener: Response.Listener<CatalogFeedResponse>,
        errorListener: Response.ErrorListener,
    ): ApiRequest<CatalogFeedResponse> = send(
        Request.Method.GET, feedsUrl(siteId, clientId, "/$catalogFeedId?skip=$skip&top=$top"), null,
        CatalogFeedResponse::class.java, listener, errorListener,
    )

    /**
     * Adds a class by id under the cart's /classes, an endpoint separate from the catalog item
     * one.
     */
    @JvmStatic
    fun addClass(
        siteId: Int,
        clientId: String?,
        classId: Int,
        listener: Response.Listener<in CartItem?>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.POST, cartUrl(siteId, clientId, "/classes"), mapOf("ClassId" to classId), CartItem::class.java, listener, errorListener)

    /**
     * The listener is Listener<in CartPackage?>, so a listener of any supertype of CartPackage can
     * take the reply.
     */
    @JvmStatic
    fun addPackage(
        siteId: Int,
        clientId: String?,
        request: AddPackageToCartRequest,
        listener: Response.Listener<in CartPackage?>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.POST, cartUrl(siteId, clientId, "/packages"), request, CartPackage::class.java, listener, errorListener)

    /**
     * Replaces the package at its own id with the whole object as the PUT body; here the clientId
     * parameter comes after cartPackage.
     */
    @JvmStatic
    fun updateCartPackage(
        siteId: Int,
        cartPackage: CartPackage,
        clientId: String?,
        listener: Response.Listener<CartPackage?>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.PUT, cartUrl(siteId, clientId, "/packages/${cartPackage.id}"), cartPackage, CartPackage::class.java, listener, errorListener)

    /** The signed-in client's saved payment method [paymentMethodId] at the site. */
    @JvmStatic
    fun getPaymentMethod(
        paymentMethodId: String,
        siteId: Int,
        listener: Response.Listener<PaymentMethod?>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.GET, salesUrl(siteId, "clients/me/paymentMethods/$paymentMethodId"), null, PaymentMethod::class.java, listener, errorListener)

    /** The payment methods the site takes online, and its card rules. */
    @JvmStatic
    fun getPaymentConfiguration(
        siteId: Int,
        listener: Response.Listener<PaymentConfiguration?>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.GET, salesUrl(siteId, "paymentConfiguration"), null, PaymentConfiguration::class.java, listener, errorListener)

    /**
     * Starts paying the client's cart through the payment provider with [paymentMethodType]: the
     * payment intent it answers with (id, client secret and the publishable key).
     */
    @JvmStatic
    fun createPaymentIntent(
        siteId: Int,
        clientId: String?,
        paymentMethodType: String,
        listener: Response.Listener<PaymentIntentResponse?>,
        errorListener: Response.ErrorListener,
    ): Request<*> = send(Request.Method.POST, cartUrl(siteId, clientId, "/paymentIntent"), mapOf("PaymentMethodType" to paymentMethodType), PaymentIntentResponse::class.java, listener, errorListener)

    /** Cancels the payment intent [paymentIntentId] the client left unpaid. */
    @JvmStatic
    fun cancelPaymentIntent(
        siteId: Int,
        clientId: String?,
        paymentIntentId: String,
        listener: Response.Listener<HttpResponseMessage>?,
        errorListener: Response.ErrorListener?,
    ): Request<*> = send(Request.Method.DELETE, cartUrl(siteId, clientId, "/paymentIntent/$paymentIntentId"), null, HttpResponseMessage::class.java, listener, errorListener)

    /** A payment intent of the provider for a cart. */
    class PaymentIntentResponse(
        @com.google.gson.annotations.SerializedName("Id") val id: String?,
        @com.google.gson.annotations.SerializedName("ClientSecret") val clientSecret: String?,
        @com.google.gson.annotations.SerializedName("PublishableKey") val publishableKey: String?,
    )

    /**
     * Every public method ends here. A null body stays null; any other body becomes a JSON string
     * through the Koin Gson. The token is read fresh from storage at each send and may be null.
     * RequestQueue.add returns the very request it was given, so the cast hands callers the
     * ApiRequest built on this line.
     */
    private fun <T> send(
        method: Int,
        url: String,
        body: Any?,
        type: Type,
        listener: Response.Listener<in T>?,
        errorListener: Response.ErrorListener?,
    ): ApiRequest<T> = queue.add(ApiRequest(method, url, body?.let { gson.toJson(it) }, type, gson, tokens.getToken()?.accessToken, listener, errorListener)) as ApiRequest<T>
}
