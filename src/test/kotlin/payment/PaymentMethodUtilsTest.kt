/*
 * Checks how a sales PaymentMethod is matched against the client's stored ClientPaymentMethods.
 * Cards must agree on brand, last four digits and expiry month and year, and a missing last four
 * never matches. Alternate payments match the first stored method of the same type. Also covers
 * the key each stored method produces and isAPM, including a null receiver.
 */
package payment

import com.lorrenor.consplat.data.ClientPaymentMethod
import com.lorrenor.consplat.data.PaymentMethodDetails
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class PaymentMethodUtilsTest {

    /**
     * The expiry is built on the 15th. Calendar months count from 0, hence month - 1, and clear()
     * drops the current time so only the given date remains.
     */
    private fun connectCard(lastFour: String?, month: Int, year: Int) = PaymentMethod().apply {
        type = PaymentMethod.TYPE_CREDIT_CARD
        cardType = "Visa"
        cardLastFour = lastFour
        expirationDate = Calendar.getInstance().apply {
            clear()
            set(year, month - 1, 15)
        }.time
    }

    private fun clientCard(id: String, lastFour: String?, month: Int, year: Int) = ClientPaymentMethod(
        id = id,
        type = "CreditCard",
        details = PaymentMethodDetails(cardType = "Visa", lastFour = lastFour, expirationMonth = month, expirationYear = year),
    )

    @Test
    fun cardsMatchOnBrandLastFourAndExpiryButNeverOnMissingLastFour() {
        // The two cards differ only in expiry month, so only the one matching 5/2027 may be
        // returned.
        val expired = clientCard("old", "4242", 4, 2027)
        val current = clientCard("new", "4242", 5, 2027)
        assertSame(current, findMatchingClientPaymentMethod(connectCard("4242", 5, 2027), listOf(expired, current)))

        // Two cards without last-four digits must not match each other through null == null.
        val noDigits = clientCard("blank", null, 5, 2027)
        assertNull(findMatchingClientPaymentMethod(connectCard(null, 5, 2027), listOf(noDigits)))
    }

    @Test
    fun alternatePaymentsMatchTheFirstMethodOfTheSameType() {
        val first = ClientPaymentMethod(id = "a", type = "PayPal")
        val second = ClientPaymentMethod(id = "b", type = "PayPal")
        val connectPayPal = PaymentMethod().apply { type = "PayPal" }
        // The credit card is skipped by type, and of two PayPal methods the first in list order is
        // returned.
        assertSame(first, findMatchingClientPaymentMethod(connectPayPal, listOf(ClientPaymentMethod(type = "CreditCard"), first, second)))
    }

    @Test
    fun keysAndAlternatePaymentDetection() {
        // The key is the last four digits, an underscore and the lower-cased brand: "1234" and
        // "Visa" give "1234_visa".
        assertEquals("1234_visa", clientCard("c", "1234", 1, 2030).getPaymentMethodKey())
        // A card-like type with no details yields both parts as "null".
        assertEquals("null_null", ClientPaymentMethod(type = "ExchangeCard").getPaymentMethodKey())
        assertEquals("PayPal", ClientPaymentMethod(type = "PayPal").getPaymentMethodKey())
        assertEquals("", ClientPaymentMethod(type = "Account").getPaymentMethodKey())

        assertTrue(ClientPaymentMethod(type = "Klarna").isAPM())
        assertFalse(ClientPaymentMethod(type = "Account").isAPM())
        assertFalse(ClientPaymentMethod(type = null).isAPM())
        // isAPM can be called on a null reference and gives false.
        assertFalse((null as ClientPaymentMethod?).isAPM())
    }
}
