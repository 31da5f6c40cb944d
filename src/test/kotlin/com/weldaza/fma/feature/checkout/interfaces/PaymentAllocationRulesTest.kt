/*
 * Pure JVM checks with no server or Koin. DefaultPaymentAllocator splits a total over hand-built
 * PaymentMethod objects, and CartUtils derives fee and tip figures from a hand-built Cart. Splits
 * are compared as toPlainString text keyed by method type, so each amount's scale (25.00 rather
 * than 25) is part of what is checked.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.checkout.PaymentMethodTypeAction
import checkout.CartUtils
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.payments.ServiceFee
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * How a total is split over the chosen tenders, and the cart figures the checkout reports.
 */
class PaymentAllocationRulesTest {

    /**
     * The id is set to the type so each method is distinct; a null balance leaves the method with
     * no balance, as for the card.
     */
    private fun method(type: String, balance: String? = null) = PaymentMethod().apply {
        this.type = type
        this.balance = balance?.let(::BigDecimal)
        id = type
    }

    /**
     * Every key must be a ConnectPaymentMethodType or the cast throws. Two methods of one type
     * would collapse into a single entry.
     */
    private fun Map<PaymentMethodTypeAction, BigDecimal>.byType() =
        entries.associate { (it.key as PaymentMethodTypeAction.ConnectPaymentMethodType).paymentMethod.type to it.value.toPlainString() }

    @Test
    fun storedValuePaysFirstUpToItsBalanceAndTheCardPaysTheRest() {
        val card = method(PaymentMethod.TYPE_CREDIT_CARD)
        val account = method(PaymentMethod.TYPE_ACCOUNT, "20.00")
        val giftCard = method(PaymentMethod.TYPE_GIFT_CARD, "25.00")
        // Stored value is drawn first: 54.00 − 25.00 gift card = 29.00, then − 20.00 account =
        // 9.00 left for the card.
        val split = DefaultPaymentAllocator().allocatePaymentAmounts(
            listOf(card, account, giftCard).map { PaymentMethodTypeAction.ConnectPaymentMethodType(it) },
            BigDecimal("54.00"),
        )
        // Map equality ignores entry order, so this checks the amount per type, not the sequence
        // the allocator used.
        assertEquals(mapOf("GiftCard" to "25.00", "Account" to "20.00", "CreditCard" to "9.00"), split.byType())

        // A total the stored value covers leaves the card out; nothing is split for a zero total.
        val covered = DefaultPaymentAllocator().allocatePaymentAmounts(
            listOf(card, giftCard).map { PaymentMethodTypeAction.ConnectPaymentMethodType(it) },
            BigDecimal("10.00"),
        )
        assertEquals(mapOf("GiftCard" to "10.00"), covered.byType())
        assertEquals(emptyMap<String, String>(), DefaultPaymentAllocator().allocatePaymentAmounts(listOf(PaymentMethodTypeAction.ConnectPaymentMethodType(card)), BigDecimal.ZERO).byType())
    }

    @Test
    fun serviceFeesAreSummedByNameAndTheTipIsWhatTheTotalHasBeyondItemsTaxAndFees() {
        val cart = Cart().apply {
            serviceFees = arrayOf(
                ServiceFee().apply { description = "Booking fee"; amount = BigDecimal("2.00"); taxes = BigDecimal("0.16") },
                ServiceFee().apply { description = "Booking fee"; amount = BigDecimal("1.00") },
            )
            totals = Cart.Totals().apply {
                sub = BigDecimal("50.00"); discount = BigDecimal("5.00"); tax = BigDecimal("3.60"); total = BigDecimal("55.76")
            }
        }
        // Fees with the same description are added together with their taxes: 2.00 + 0.16 + 1.00 =
        // 3.16. The second fee has no taxes set.
        assertEquals(mapOf("Booking fee" to BigDecimal("3.16")), CartUtils.serviceFeeMap(cart))
        // 50 - 5 + 3.60 + 3.16 = 51.76 of the 55.76 total: a 4.00 tip.
        assertEquals(BigDecimal("4.00"), CartUtils.tipAmount(cart))
    }
}
