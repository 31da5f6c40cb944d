package cartpayments

import app.cart.findSelectedPaymentMethod
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ClientPaymentMethod
import com.lorrenor.consplat.data.SelectedPaymentMethods

/** The client's method that [payment] on [cart] pays with, or null when the cart does not list it. */
fun findSelectedPaymentMethod(cart: CartV2, payment: SelectedPaymentMethods): ClientPaymentMethod? =
    cart.findSelectedPaymentMethod(payment)
