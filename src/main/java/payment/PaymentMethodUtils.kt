/*
 * Extension helpers that match a payment method from the sales API against a cart's client payment
 * methods and classify client payment methods. findMatchingClientPaymentMethod picks the match:
 * alternate payments match on type, and cards match on their details. getMatchingPaymentMethodId
 * returns that match's id. hasAlternatePayment resolves each selected entry by id through the cart
 * and asks isAPM, which checks the type against PaymentTracker's list of alternate methods.
 * getPaymentMethodKey builds a string key from a method's card details or type.
 */
package payment

import app.cart.findClientPaymentMethodById
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ClientPaymentMethod
import com.lorrenor.consplat.data.SelectedPaymentMethods
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import java.util.Locale
import payments.PaymentTracker

/**
 * A null receiver or a null id gives null without any cart lookup.
 */
fun SelectedPaymentMethods?.findClientPaymentMethod(cartV2: CartV2): ClientPaymentMethod? {
    return this?.id?.let { cartV2.findClientPaymentMethodById(it) }
}

fun CartV2.getMatchingPaymentMethodId(connectPaymentMethod: PaymentMethod): String? {
    // Returns null when the cart has no reference details or no client payment method list.
    val clientPaymentMethods = this.referenceDetails?.clientPaymentMethods ?: return null
    return findMatchingClientPaymentMethod(connectPaymentMethod, clientPaymentMethods)?.id
}

fun findMatchingClientPaymentMethod(
    connectPaymentMethod: PaymentMethod,
    clientPaymentMethods: List<ClientPaymentMethod>
): ClientPaymentMethod? {
    return if (connectPaymentMethod.isAlternatePayment()) {
        // Only type is compared, and the first method with that type wins.
        clientPaymentMethods.find {
            it.type == connectPaymentMethod.type
        }
    } else {
        clientPaymentMethods.find {
            // Card type, last four, expiration month and expiration year must all be equal. A null
            // stored last four never matches, even if the incoming last four is also null.
            it.details?.cardType == connectPaymentMethod.cardType &&
                    it.details?.lastFour != null &&
                    it.details?.lastFour == connectPaymentMethod.cardLastFour &&
                    it.details?.expirationMonth == connectPaymentMethod.expirationMonth &&
                    it.details?.expirationYear == connectPaymentMethod.expirationYear
        }
    }
}

fun CartV2.hasAlternatePayment(): Boolean {
    val selectedPaymentMethods = this.selectedPaymentMethods
    if (selectedPaymentMethods.isEmpty()) {
        return false
    }
    selectedPaymentMethods.forEach {
        // An id that resolves to nothing yields null, and isAPM treats null as false, so that
        // entry is skipped.
        val selectedPaymentMethod = it.findClientPaymentMethod(this)
        if (selectedPaymentMethod.isAPM()) {
            return true
        }
    }
    return false
}

fun ClientPaymentMethod.getPaymentMethodKey(): String {
    // Card key is last four, an underscore, then the lowercased card type: "1234" and "VISA" give
    // "1234_visa". Locale.US keeps the case change independent of the device locale.
    return if (this.isCreditOrExchangeCard()) {
        "${this.details?.lastFour}_${this.details?.cardType?.lowercase(Locale.US)}"
    } else if (this.isAPM()) this.type ?: "" else ""
}

/**
 * A null method or a null type gives false.
 */
fun ClientPaymentMethod?.isAPM(): Boolean =
    this?.type?.let { PaymentTracker.getAlternatePaymentMethods().contains(it) } ?: false

/**
 * Only the exact types "CreditCard" and "ExchangeCard" count; a null receiver gives false.
 */
fun ClientPaymentMethod?.isCreditOrExchangeCard(): Boolean =
    this?.type == "CreditCard" ||
            this?.type == "ExchangeCard"
