/*
 * Answers a Connect gift-card lookup by fetching every payment method of the site from the remote
 * payment-method service and picking the gift card with the matching external id; the balance
 * checked is the one on that method.
 */
package com.weldaza.fma.feature.checkout.interfaces

import apiresult.ApiFailure
import app.checkout.ErrorType
import app.checkout.GiftCardRequests
import app.checkout.PaymentMethodAction
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.weldaza.fma.core.data.remote.RemotePaymentMethodService
import java.math.BigDecimal

/**
 * Looks a gift card up among the client's payment methods at its site: the card when it has a
 * balance left, a gift-card error when the site has no such card or its balance is spent.
 */
class GiftCardBalanceRepositoryImpl(
    private val paymentMethodService: RemotePaymentMethodService,
) : GiftCardBalanceRepository {

    override suspend fun fetchGiftCardBalance(rawGCValues: GiftCardRequests): PaymentMethodAction? = when (rawGCValues) {
        is GiftCardRequests.ConnectGiftCardRequest -> {
            // The methods are fetched afresh on each call, and the first matching card wins.
            val card = paymentMethodService.getPaymentMethods(rawGCValues.siteId).firstOrNull {
                it.type == PaymentMethod.TYPE_GIFT_CARD && it.externalId == rawGCValues.gcExternalId
            }
            when {
                // A null balance counts as zero, so a null, zero or negative balance all give
                // insufficient funds; e.g. a balance of 0.00 is refused, while 0.01 returns the
                // card.
                card == null -> PaymentMethodAction.Error(ErrorType.GiftCardError(ApiFailure.GiftCardNotFound))
                (card.balance ?: BigDecimal.ZERO).signum() <= 0 ->
                    PaymentMethodAction.Error(ErrorType.GiftCardError(ApiFailure.GiftCardInsufficientFunds))
                else -> PaymentMethodAction.ConnectPaymentMethod(card)
            }
        }
    }
}
