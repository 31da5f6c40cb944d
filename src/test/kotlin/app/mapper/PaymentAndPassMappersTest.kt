/*
 * Checks the payment method and pass mappers. The payment type, together with the SourceType entry
 * in securePaymentTemplate, decides which PaymentMethod2 subtype is built. The pass test shows
 * that used visits are derived from the totals and that the isActive argument sets the status.
 */
package app.mapper

import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.weldaza.fma.core.data.remote.model.Pass
import com.weldaza.fma.core.domain.Pass2
import com.weldaza.fma.core.domain.PaymentMethod2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal

class PaymentAndPassMappersTest {

    /**
     * securePaymentTemplate is filled only when a sourceType is given, and then it also carries
     * the card type that becomes the brand.
     */
    private fun method(type: String, sourceType: String? = null) = PaymentMethod().apply {
        this.type = type
        cardLastFour = "4242"
        subscriberId = 7L
        subscriberName = "Ann Lee"
        externalId = "GC1"
        billingInfoItemId = "b-9"
        securePaymentTemplate = sourceType?.let { mapOf("SourceType" to it, "CardType" to "Visa") }
    }

    @Test
    fun theTypeAndSourceDecideWhichPaymentMethodIsBuilt() {
        // A CreditCard whose source is "Subscriber" becomes a BankCard, with its brand taken from
        // CardType and its holder from subscriberName.
        val wallet = method("CreditCard", sourceType = "Subscriber").toDomainPaymentMethod()
        assertTrue(wallet is PaymentMethod2.BankCard)
        wallet as PaymentMethod2.BankCard
        assertEquals("Visa", wallet.brand)
        assertEquals("Ann Lee", wallet.holderName)

        // With source "Merchant" the same type becomes a CreditCard, which keeps
        // billingInfoItemId.
        val card = method("CreditCard", sourceType = "Merchant").toDomainPaymentMethod()
        assertEquals("b-9", (card as PaymentMethod2.CreditCard).billingInfoItemId)

        // The gift card id joins subscriberId and externalId with an underscore: 7 and "GC1" give
        // "7_GC1"; the balance starts at zero.
        assertEquals(
            PaymentMethod2.GiftCard2(id = "7_GC1", balance = BigDecimal.ZERO, cardNumber = "GC1", subscriberId = 7L),
            method("GiftCard").toDomainPaymentMethod(),
        )
        assertEquals(PaymentMethod2.ACCOUNT_ID, (method("Account").toDomainPaymentMethod() as PaymentMethod2.Account).id)
        // The type "Cash" yields the shared GiftCardEntity object, so it is checked by identity.
        assertSame(PaymentMethod2.GiftCardEntity, method("Cash").toDomainPaymentMethod())
    }

    @Test
    fun usedVisitsAreTheTotalLessTheRemainingAndAnInactivePassIsExpired() {
        val pass = Pass(
            id = 3, productId = null, name = "10 visits", expirationDate = "2024-03-01T09:30:00",
            activatedDate = "2024-01-01T09:30:00", paymentDate = "2024-01-01T09:30:00", isUnlimited = null,
            sessionsRemaining = 3, totalSessions = 10, programId = null, programType = "class",
            siteName = null, siteId = 12, clientId = 5,
        ).toPassModel(isActive = false)
        // visits is the total less the remaining count: 10 − 3 = 7, and limit is the total, 10.
        assertEquals(7, pass.visits)
        assertEquals(10, pass.limit)
        // With isActive false the pass is EXPIRED.
        assertEquals(Pass2.Status.EXPIRED, pass.status)
    }
}
