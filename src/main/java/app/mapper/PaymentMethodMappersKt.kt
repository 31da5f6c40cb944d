/*
 * Turns a sales-API PaymentMethod into the domain PaymentMethod2 by branching on its type string.
 * CreditCard, GiftCard and Account each become a matching subtype, and credit cards split further
 * on the SourceType value read from the secure payment template. Every subtype takes its id from
 * compositeId, so that key and the mapping must keep the same type branches.
 */
package app.mapper

import com.weldaza.fma.core.domain.PaymentMethod2
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import java.math.BigDecimal

/**
 * Builds the key from different fields per type. A card with last four 1234, type Visa and expiry
 * 1000 ms gives 1234_Visa_1000. Every Account shares the key account, and unknown types fall back
 * to token.
 */
fun PaymentMethod.compositeId(): String {
    return when (type) {
        "CreditCard" -> {
            val expiration = expirationDate?.toInstant()?.toEpochMilli()
            return "${cardLastFour}_${cardType}_${expiration}"
        }
        "GiftCard" -> {
            "${subscriberId}_${externalId}"
        }
        "Account" -> {
            "account"
        }
        else -> token
    }
}

fun PaymentMethod.isSubscriberCard(): Boolean {
    return type == "CreditCard" &&
            getValueFromSecurePaymentTemplate("SourceType").equals("Subscriber")
}

fun PaymentMethod.toDomainPaymentMethod(): PaymentMethod2 {
    return when (type) {
        "CreditCard" -> {
            // Subscriber cards map to BankCard, which carries the holder name; other cards map to
            // CreditCard, which carries billingInfoItemId instead.
            if (isSubscriberCard()) {
                PaymentMethod2.BankCard(
                    id = compositeId(),
                    brand = getCardType(true),
                    lastFourDigits = cardLastFour,
                    expirationDate = expirationDate,
                    holderName = subscriberName,
                    subscriberId = subscriberId,
                )
            } else {
                PaymentMethod2.CreditCard(
                    id = compositeId(),
                    billingInfoItemId = billingInfoItemId,
                    brand = getCardType(true),
                    lastFourDigits = cardLastFour,
                    expirationDate = expirationDate,
                    subscriberId = subscriberId,
                )
            }
        }

        "GiftCard" -> {
            PaymentMethod2.GiftCard2(
                id = compositeId(),
                balance = balance ?: BigDecimal.ZERO,
                cardNumber = externalId.orEmpty(),
                subscriberId = subscriberId,
            )
        }

        "Account" -> {
            PaymentMethod2.Account(
                id = compositeId(),
                balance = balance ?: BigDecimal.ZERO,
                staffId = subscriberId,
                staffName = subscriberName,
            )
        }

        else -> PaymentMethod2.GiftCardEntity
    }
}
