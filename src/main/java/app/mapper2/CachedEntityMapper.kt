/*
 * Turns a cached payment method into its domain form, chosen by the type string: gift card,
 * account, or one of two card kinds. Any other type throws IllegalStateException. Empty text
 * fields become null rather than empty strings, and an empty expDate yields a null expiration
 * date.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.PaymentMethodEntity
import com.weldaza.fma.core.domain.PaymentMethod2
import com.mindbodyonline.connect.utils.time.FastDateFormat
import java.math.BigDecimal

fun PaymentMethodEntity.toPaymentMethod(): PaymentMethod2 {
    return when (type) {
        "GiftCard" -> PaymentMethod2.GiftCard2(
            id = id,
            balance = BigDecimal(balance),
            cardNumber = accountNumber,
            subscriberId = ownerId,
        )
        "CreditCard" -> if (details.isNotBlank()) {
            // A card row with non-blank details becomes a BankCard, otherwise a CreditCard. A
            // non-empty expDate is parsed with the year-month pattern, and a null parse result
            // throws IllegalStateException.
            PaymentMethod2.BankCard(
                id = id,
                brand = bankName.ifEmpty { null },
                lastFourDigits = accountNumber.ifEmpty { null },
                holderName = name.ifEmpty { null },
                expirationDate = expDate.ifEmpty { null }?.let { FastDateFormat.getInstance("yyyy-MM").parse(it) ?: throw IllegalStateException() },
                subscriberId = ownerId,
            )
        } else {
            PaymentMethod2.CreditCard(
                id = id,
                billingInfoItemId = code.ifEmpty { null },
                brand = bankName.ifEmpty { null },
                lastFourDigits = accountNumber.ifEmpty { null },
                expirationDate = expDate.ifEmpty { null }?.let { FastDateFormat.getInstance("yyyy-MM").parse(it) ?: throw IllegalStateException() },
                subscriberId = ownerId,
            )
        }
        "Account" -> PaymentMethod2.Account(
            id = id,
            balance = BigDecimal(balance),
            staffId = ownerId,
            staffName = name.ifEmpty { null },
        )
        else -> throw IllegalStateException()
    }
}
