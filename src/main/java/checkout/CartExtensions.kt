package checkout

import app.checkout.CartResult
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart

/** Reading the Connect cart out of a cart result. */
object CartExtensions {
    /** The Connect cart a result carries, or null for any other result. */
    fun asCart(cartResult: CartResult): Cart? = (cartResult as? CartResult.ConnectCartResponse)?.cart
}
