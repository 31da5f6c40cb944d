package com.mindbodyonline.android.api.sales.model

import com.mindbodyonline.android.api.sales.model.payments.BillingInfoItem
import com.mindbodyonline.android.api.sales.model.payments.CartPaymentItem
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import java.math.BigDecimal
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SalesModelTest {

    private fun method(type: String?, configure: PaymentMethod.() -> Unit = {}) =
        PaymentMethod().apply { this.type = type; configure() }

    private fun card(lastFour: String, brand: String = "Visa", monthsFromNow: Int = 12) = method("CreditCard") {
        cardLastFour = lastFour
        cardType = brand
        expirationDate = Calendar.getInstance().apply { add(Calendar.MONTH, monthsFromNow) }.time
    }

    @Test
    fun typesOutsideTheFourTendersAreAlternatePayments() {
        assertTrue(method("PayPal").isAlternatePayment)
        listOf("CreditCard", "GiftCard", "Account", "ExchangeCard").forEach {
            assertFalse(it, method(it).isAlternatePayment)
        }
        assertFalse(method(null).isAlternatePayment)
    }

    @Test
    fun methodsAreTheSameWhenTheyDescribeTheSameCardGiftCardOrAccount() {
        assertEquals(card("4242"), card("4242"))
        assertEquals(card("4242").hashCode(), card("4242").hashCode())
        assertNotEquals(card("4242"), card("1111"))
        assertNotEquals(card("4242", monthsFromNow = 12), card("4242", monthsFromNow = 24))
        assertEquals(method("GiftCard") { externalId = "gc-1"; balance = BigDecimal.TEN },
            method("GiftCard") { externalId = "gc-1"; balance = BigDecimal.ONE })
        // As map keys, a refetched card finds the amount stored under the old one.
        val amounts = mapOf(card("4242") to BigDecimal("12.50"))
        assertEquals(BigDecimal("12.50"), amounts[card("4242")])
    }

    @Test
    fun aCardExpiresOnceItsExpirationMonthIsOver() {
        assertFalse(card("4242", monthsFromNow = 0).isExpired)
        assertTrue(card("4242", monthsFromNow = -1).isExpired)
        assertFalse(method("GiftCard").isExpired)
    }

    @Test
    fun theCardTypeFallsBackToTheSecurePaymentTemplateOnlyWhenAsked() {
        val stored = method("CreditCard") { securePaymentTemplate = mapOf("CardType" to "Visa") }
        assertNull(stored.cardType)
        assertNull(stored.getCardType(false))
        assertEquals("Visa", stored.getCardType(true))
    }

    @Test
    fun paymentsCoverTheCartWhenTheyAddUpToItsTotal() {
        val cart = Cart().apply {
            totals = Cart.Totals().apply { total = BigDecimal("50.00") }
            payments = arrayOf(
                CartPaymentItem(card("4242"), BigDecimal("30.00")),
                CartPaymentItem(method("GiftCard") { externalId = "gc-1" }, BigDecimal("15.00")),
                CartPaymentItem(method("GiftCard") { externalId = "gc-2" }, null),
            )
        }

        assertEquals(BigDecimal("15.00"), cart.totalAppliedGiftCardBalance)
        assertFalse(cart.hasSufficientPayment())
        cart.payments = cart.payments + CartPaymentItem(method("Account"), BigDecimal("5.00"))
        assertTrue(cart.hasSufficientPayment())
        assertTrue(Cart().hasSufficientPayment())
        assertFalse(Cart().hasPaymentItems())
    }

    @Test
    fun billingInfoItemIdsGoToTheMatchingCreditCardsOnly() {
        val visa = card("4242", "Visa")
        val amex = card("0005", "AmericanExpress")
        val giftCard = method("GiftCard") { cardLastFour = "4242"; cardType = "Visa" }
        val configuration = PaymentConfiguration().apply { paymentMethods = mutableListOf(visa, amex, giftCard) }

        configuration.assignBillingInfoItemIds(arrayOf(
            BillingInfoItem().apply { id = "b-1"; lastFour = "4242"; cardType = "VISA" },
            BillingInfoItem().apply { id = "b-2"; lastFour = "9999"; cardType = "AmericanExpress" },
        ))

        assertEquals("b-1", visa.billingInfoItemId)
        assertNull(amex.billingInfoItemId)
        assertNull(giftCard.billingInfoItemId)
    }
}
