/*
 * Declares a suspending gift card balance lookup from GiftCardRequests that returns a
 * PaymentMethodAction, or null.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.checkout.GiftCardRequests
import app.checkout.PaymentMethodAction

interface GiftCardBalanceService {
    suspend fun fetchGiftCardBalance(
        rawGCValues: GiftCardRequests
    ): PaymentMethodAction?
}
