/*
 * Stateless helpers over a consumer-platform CartV2 and its client payment methods. They tell
 * whether any method is selected, find the client method behind a selected one, and tell primary
 * methods apart from account and gift-card ones. They also build a key that lines a client method
 * up with a Connect method.
 */
package payments

import app.cart.findSelectedPaymentMethod
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ClientPaymentMethod
import com.lorrenor.consplat.data.SelectedPaymentMethods
import java.util.Locale

/** The consumer-platform cart has at least one payment method selected. */
fun hasSelectedPaymentMethod(cart: CartV2): Boolean = cart.selectedPaymentMethods.isNotEmpty()

/** The client's payment method a selected method of [cart] stands for, if the cart lists it. */
fun toClientPaymentMethod(selected: SelectedPaymentMethods, cart: CartV2): ClientPaymentMethod? =
    cart.findSelectedPaymentMethod(selected)

/**
 * The method that pays what gift cards and account credit leave: a card or an alternate payment,
 * not the account or a gift card.
 */
fun isPrimaryPaymentMethod(paymentMethod: ClientPaymentMethod): Boolean =
    paymentMethod.type != null && paymentMethod.type != "Account" && paymentMethod.type != "GiftCard"

/**
 * The key a Connect payment method of the same card has (PaymentMethod.getUniqueIdentifier): type,
 * brand, last four and expiration for cards, type and id for the rest.
 */
fun uniqueIdentifier(paymentMethod: ClientPaymentMethod): String {
    val details = paymentMethod.details
    // Card types get the detailed key because stored cards can share a type; for example, a Visa
    // ending 4242 expiring month 12 of 2030 gives CreditCard_visa_4242_12_2030.
    return if (paymentMethod.type == "CreditCard" || paymentMethod.type == "ExchangeCard") {
        // Missing details appear as the text null in the key through string concatenation, and the
        // card type is lower-cased with Locale.US so the key does not depend on the device locale.
        paymentMethod.type + "_" + details?.cardType?.lowercase(Locale.US) + "_" + details?.lastFour + "_" +
            details?.expirationMonth + "_" + details?.expirationYear
    } else {
        // For every other type, a missing id also becomes the text null.
        paymentMethod.type + "_" + paymentMethod.id
    }
}
