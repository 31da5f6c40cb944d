/*
 * Cart deletion requests: the Connect variant carries a site, a user and an abandon reason, while
 * Default carries nothing.
 */
package app.checkout

import com.mindbodyonline.android.api.sales.model.pos.cart.CartAbandonReason

sealed class DeleteCartRequest {
    data class ConnectDeleteCart(val siteId: Int, val userId: String?, val reason: CartAbandonReason): DeleteCartRequest()
    object Default : DeleteCartRequest()
}
