package cartpayments

import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart

/**
 * The method that pays what gift cards and account credit leave of the cart: its first card or
 * alternate payment, or null when none is applied.
 */
fun Cart.primaryPaymentMethod(): PaymentMethod? =
    payments.orEmpty()
        .mapNotNull { it.paymentMethod }
        .firstOrNull { it.isCreditCard || it.isAlternatePayment }
