/*
 * Wraps a GiftCardBalanceRepository so balance lookups run on the IO dispatcher, using a scope
 * owned by this instance, and returns the repository's result unchanged.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.checkout.GiftCardRequests
import app.checkout.PaymentMethodAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WalletRepositoryImpl(initialApiService: GiftCardBalanceRepository) : GiftCardBalanceService {
    private var apiService = initialApiService
    private val scope = CoroutineScope(Dispatchers.IO)

    override suspend fun fetchGiftCardBalance(rawGCValues: GiftCardRequests): PaymentMethodAction? =
        withContext(scope.coroutineContext) {
            apiService.fetchGiftCardBalance(rawGCValues)
        }
}
