/*
 * Maps payment methods to comparison keys by reusing the payment package's key and matching
 * functions, with an empty key read as null.
 */
package paymentkeys

import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ClientPaymentMethod
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import payment.findMatchingClientPaymentMethod
import payment.getPaymentMethodKey

/**
 * Keys that tell a cart's client payment methods apart: a card by last four and brand, an
 * alternate payment by its type.
 */
object PaymentMethodKeys {

    /** The key of [method]; null for a method that is neither a card nor an alternate payment. */
    fun clientKey(method: ClientPaymentMethod): String? = method.getPaymentMethodKey().ifEmpty { null }

    /** The key of the client method on [cart] that [paymentMethod] is; null when the cart has none. */
    fun cartKey(cart: CartV2, paymentMethod: PaymentMethod): String? {
        // A cart with no reference details or no client methods gives null before any matching.
        val clientMethods = cart.referenceDetails?.clientPaymentMethods ?: return null
        // The matched method's key goes through clientKey, so an empty key also comes back as
        // null.
        return findMatchingClientPaymentMethod(paymentMethod, clientMethods)?.let(::clientKey)
    }
}
