package app.mapper2

import com.weldaza.fma.core.data.cache.entities.PaymentMethodEntity
import com.weldaza.fma.core.domain.PaymentMethod2
import com.mindbodyonline.connect.utils.time.FastDateFormat
import java.math.BigDecimal

/**
 * Chosen by the type string. Any type other than GiftCard, CreditCard or Account throws
 * IllegalStateException.
 */
fun PaymentMethodEntity.toPaymentMethod(): PaymentMethod2 {
    return when (type) {
        "GiftCard" -> PaymentMethod2.GiftCard2(
            id = id,
            balance = BigDecimal(balance),
            maskedNumber = code,
            itemId = sequence,
        )
        "CreditCard" -> if (details.isNotBlank()) {
            PaymentMethod2.BankCard(
                id = id,
                maskedNumber = maskedNumber,
                displayName = holderName,
                expirationDate = FastDateFormat.getInstance("yyyy-MM").parse(expiration) ?: throw IllegalStateException(),
                itemId = sequence,
                type = details,
            )
        } else {
            PaymentMethod2.CreditCard(
                id = id,
                parentId = ownerId,
                maskedNumber = maskedNumber,
                displayName = holderName,
                expirationDate = FastDateFormat.getInstance("yyyy-MM").parse(expiration) ?: throw IllegalStateException(),
                itemId = sequence,
            )
        }
        "Account" -> PaymentMethod2.Account(
            id = id,
            balance = BigDecimal(balance),
            itemId = sequence,
            type = details,
        )
        else -> throw IllegalStateException()
    }
}
