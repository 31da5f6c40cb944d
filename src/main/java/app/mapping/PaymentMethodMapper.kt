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
        name = name,
        type = "Account",
        balance = balance.toPlainString(),
        order = order,
        routingNumber = accountNumber,
        classPassId = 0L,
        accountNumber = "",
        bankName = "",
        expDate = "",
        code = ""
    )

    is PaymentMethod2.BankCard -> PaymentMethodEntity(
        name = holderName,
        accountNumber = cardNumber,
        bankName = bankName,
        expDate = expirationDate.let { FastDateFormat.getInstance("yyyy-MM").format(it) },
        type = "CreditCard",
        order = order,
        routingNumber = routingNumber,
        classPassId = 0L,
        code = "",
        balance = ""
    )

    is PaymentMethod2.CreditCard -> PaymentMethodEntity(
        name = name,
        classPassId = id,
        accountNumber = cardNumber,
        bankName = holderName,
        expDate = expirationDate.let { FastDateFormat.getInstance("yyyy-MM").format(it) },
        type = "CreditCard",
        order = order,
        code = "",
        balance = "",
        routingNumber = ""
    )

    is PaymentMethod2.GiftCard2 -> PaymentMethodEntity(
        name = name,
        type = "GiftCard",
        balance = balance.toPlainString(),
        order = order,
        code = code,
        classPassId = 0L,
        accountNumber = "",
        bankName = "",
        expDate = "",
        routingNumber = ""
    )

    else -> null
}
