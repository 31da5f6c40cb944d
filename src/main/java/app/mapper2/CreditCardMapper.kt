/*
 * Turns a cached credit card row into the client card model. Every field copies straight across,
 * and only the postal code changes name, becoming billingZipCode.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.CreditCardEntity
import com.weldaza.fma.model.ClientCreditCard

fun CreditCardEntity.toClientCreditCard(): ClientCreditCard =
    ClientCreditCard(
        id = this.id,
        lastFour = this.lastFour,
        brand = this.brand,
        expirationMonth = this.expirationMonth,
        expirationYear = this.expirationYear,
        cardholderName = this.cardholderName,
        billingZipCode = this.billingPostalCode,
        isDefault = this.isDefault,
        clientId = this.clientId
    )
