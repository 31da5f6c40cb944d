package payments

import com.android.volley.Response
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import sales.SalesApi

/**
 * Payment state shared by the checkout screens.
 */
object PaymentTracker {

    /**
     * Payment method types that are paid through a wallet or a redirect to the payment provider
     * (alternate payment methods) rather than with a stored card, gift card or account balance.
     */
    private val alternatePaymentMethods: Set<String> = setOf(
        "GooglePay",
        "PayPal",
        "Klarna",
        "Affirm",
        "AfterpayClearpay",
        "Ideal",
        "Bancontact",
    )

    /** The types, as sent in a payment method's type field, of the alternate payment methods. */
    fun getAlternatePaymentMethods(): Set<String> = alternatePaymentMethods

    /**
     * Pays the whole of [cart] with the alternate [paymentMethod]: its payment item goes on the
     * cart for the cart total; [callback] hears whether the cart took it.
     */
    fun processAlternatePayment(cart: Cart, paymentMethod: PaymentMethod, siteId: Int, callback: Response.Listener<Boolean>) {
        SalesApi.addPaymentItem(siteId, null, paymentMethod, { callback.onResponse(true) }, { callback.onResponse(false) }, cart.cartTotal)
    }
}
