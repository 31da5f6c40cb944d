package app.payment

import app.cart.findSelectedPaymentMethod
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ClientPaymentMethod
import com.weldaza.fma.model.payment.PaymentMethodUIData

/**
 * True when the cart is paid by the client's account alone: it has selected payment methods and
 * each of them is an account.
 */
fun CartV2.isAccountOnly(): Boolean =
    selectedPaymentMethods.isNotEmpty() &&
        selectedPaymentMethods.all { findSelectedPaymentMethod(it)?.type == "Account" }

/** A card the client holds (credit or exchange card): shown by its brand and last four digits. */
fun ClientPaymentMethod.isCardMethod(): Boolean = type == "CreditCard" || type == "ExchangeCard"

/** An alternate payment known only by its type (e.g. iDEAL): shown by the type's own icon and name. */
fun ClientPaymentMethod.isPaymentTypeOnly(): Boolean =
    !isCardMethod() && type != "Account" && PaymentMethodUIData.values().any { it.paymentType == type }
