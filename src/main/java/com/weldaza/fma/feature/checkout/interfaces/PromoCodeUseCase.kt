/*
 * Passes a code lookup straight to the gift-card balance service, and gives cart interactors a
 * shorthand for their card-authentication return link from ScaUriHelper.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.checkout.GiftCardRequests
import app.checkout.PaymentMethodAction

/**
 * A code entered at the Connect checkout, looked up as a gift card: its payment method with the
 * balance, an error, or null when the service has no answer.
 */
class PromoCodeUseCase(private val giftCardBalanceService: GiftCardBalanceService) {
    /**
     * The request and the answer pass through unchanged.
     */
    suspend fun fetchGiftCardBalance(request: GiftCardRequests): PaymentMethodAction? =
        giftCardBalanceService.fetchGiftCardBalance(request)
}

/** The deep link a Connect checkout's card authentication (SCA) returns to. */
fun CartDomainInteractor.getCartServiceName(): String = CartDomainInteractor.ScaUriHelper.getScaUri(this)
