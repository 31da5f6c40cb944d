/*
 * Declares one suspending step that submits checkout from a ReplacePaymentsResult, using the given
 * CheckoutApiService and current cart, and returns the resulting CartResult.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.checkout.CartResult
import app.checkout.ReplacePaymentsResult

interface CheckoutSubmitter {
    suspend fun submitCheckout(
        values: ReplacePaymentsResult,
        apiService: CheckoutApiService,
        currentCartResponse: CartResult
    ): CartResult
}
