/*
 * Clears cached payment methods and then stored cards on the io dispatcher, suspending the caller
 * until both finish. LogoutUser.purgeUserData calls it during logout.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import app.data.repository.PaymentMethodRepository
import app.data.repository.PaymentRepository
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.functional.DispatcherProvider
import kotlinx.coroutines.withContext

class PurgePaymentMethods(
    private val paymentMethodRepository: PaymentMethodRepository,
    private val clientCreditCardRepository: PaymentRepository,
    private val dispatchers: DispatcherProvider,
) : UseCase2<Unit, Unit> {

    override suspend fun invoke(param: Unit?) {
        withContext(dispatchers.io) {
            paymentMethodRepository.clearCache()
            // Cards are cleared only after the payment-method cache clear returns. An exception
            // there skips this call.
            clientCreditCardRepository.clearCards()
        }
    }
}
