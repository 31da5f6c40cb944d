/*
 * Wraps payment methods and purchases as wallet rows. PaymentMethodInfo pairs a method with a
 * contact id, but the row built from it keeps only the method.
 */
package mapper

import com.weldaza.fma.core.domain.PaymentMethod2
import com.weldaza.fma.core.domain.PurchaseHistory
import com.weldaza.fma.feature.profile.presentation.ProfileState

/** A payment method as the wallet lists it, with the contact it was listed for. */
data class PaymentMethodInfo(val method: PaymentMethod2, val contactId: Int)

/**
 * The contact id travels with the method only until toProfileItem, which drops it.
 */
fun PaymentMethod2.toPaymentMethodInfo(contactId: Int): PaymentMethodInfo = PaymentMethodInfo(this, contactId)

/** The wallet row of the payment method. */
fun PaymentMethodInfo.toProfileItem(): ProfileState = ProfileState.PaymentMethodState(method)

/** The wallet row of a purchase: its name, date and price. */
fun PurchaseHistory.toPurchaseItem(): ProfileState = ProfileState.Purchase(name, date, price)
