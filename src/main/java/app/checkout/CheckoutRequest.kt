/*
 * Checkout requests: both variants carry a deeplinkUri, and only the Connect one also needs a site
 * and a user.
 */
package app.checkout

sealed class CheckoutRequest {
    data class ConnectCheckoutRequest(val siteId: Int, val userId: String?, val deeplinkUri: String) : CheckoutRequest()
    data class ConsPlatCheckoutRequest(val deeplinkUri: String) : CheckoutRequest()
}
