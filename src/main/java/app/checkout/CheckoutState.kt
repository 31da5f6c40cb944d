/*
 * Wraps a checkout status from either library, CartState or CartStatus, so callers handle both
 * through one sealed type.
 */
package app.checkout

import com.lorrenor.consplat.data.enums.CartStatus
import com.mindbodyonline.android.api.sales.model.pos.cart.CartState

sealed class CheckoutState {
    data class ConnectCheckoutState(val cartState: CartState) : CheckoutState()
    data class ConsPlatCheckoutState(val checkoutState: CartStatus) : CheckoutState()
}
