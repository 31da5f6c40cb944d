/*
 * Looks up a client's stored credit card for the selected location. The request gives the client
 * id and whether to read local or remote data, getSubscriberId supplies the site id, and all three
 * go to the payment repository.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.model.ClientCreditCard
import creditcard.CreditCardRequest
import app.data.repository.DataSource2
import app.data.repository.PaymentRepository

@StabilityInferred(parameters = 0)
class GetSubscriberCreditCard(
    private val clientCreditCardRepository: PaymentRepository,
    private val getSubscriberId: GetSelectedLocationSubscriberId,
) : UseCase2<CreditCardRequest, ClientCreditCard?> {

    override suspend operator fun invoke(param: CreditCardRequest?): ClientCreditCard? {
        // A null request throws, so a null result can only come from the repository.
        if (param == null) throw IllegalArgumentException("Missing param")
        return clientCreditCardRepository.getClientCreditCard(
            clientId = param.subscriberClientId,
            siteId = getSubscriberId.asSuspending(),
            source = if (param.useLocalSource) DataSource2.LocalSource else DataSource2.RemoteSource
        )
    }
}
