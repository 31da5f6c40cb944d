package app.mapping

import com.weldaza.fma.core.data.cache.entities.PaymentMethodEntity
import com.weldaza.fma.core.domain.PaymentMethod2
import com.mindbodyonline.connect.utils.time.FastDateFormat

/**
 * Maps domain [PaymentMethod2] to cache [PaymentMethodEntity].
 * Unsupported payment method types map to null.
 */
fun PaymentMethod2.toEntity(): PaymentMethodEntity? = when (this) {
    is PaymentMethod2.Account -> PaymentMethodEntity(
        id = id,
        name = staffName.orEmpty(),
        type = "Account",
        balance = balance.toPlainString(),
        ownerId = staffId,
        details = "",
        accountNumber = "",
        bankName = "",
        expDate = "",
        code = ""
    )

    is PaymentMethod2.BankCard -> PaymentMethodEntity(
        id = id,
        name = holderName.orEmpty(),
        accountNumber = lastFourDigits.orEmpty(),
        bankName = brand.orEmpty(),
        expDate = expirationDate?.let { FastDateFormat.getInstance("yyyy-MM").format(it) }.orEmpty(),
        type = "CreditCard",
        ownerId = subscriberId,
        details = "Subscriber",
        code = "",
        balance = ""
    )

    is PaymentMethod2.CreditCard -> PaymentMethodEntity(
        id = id,
        name = "",
        accountNumber = lastFourDigits.orEmpty(),
        bankName = brand.orEmpty(),
        expDate = expirationDate?.let { FastDateFormat.getInstance("yyyy-MM").format(it) }.orEmpty(),
        type = "CreditCard",
        ownerId = subscriberId,
        code = billingInfoItemId.orEmpty(),
        balance = "",
        details = ""
    )

    is PaymentMethod2.GiftCard2 -> PaymentMethodEntity(
        id = id,
        name = "",
        type = "GiftCard",
        balance = balance.toPlainString(),
        ownerId = subscriberId,
        accountNumber = cardNumber,
        code = "",
        bankName = "",
        expDate = "",
        details = ""
    )

    else -> null
}
