package com.weldaza.fma.core.data

import app.data.repository.DataSource2 as DataSource
import app.data.repository.PaymentRepository
import app.mapper2.toClientCreditCard
import com.weldaza.fma.core.data.remote.ClientCreditCardApi
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.model.ClientCreditCard
import java.util.concurrent.ConcurrentHashMap

/**
 * A client's card on file at a site, read from the API and kept in memory until sign-out.
 * LocalSource answers from the kept cards only; every other source reads the API.
 */
class PaymentRepositoryImpl(
    private val api: ClientCreditCardApi,
) : PaymentRepository {

    private val cards = ConcurrentHashMap<Pair<SubscriberClientId, SiteId>, ClientCreditCard>()

    override suspend fun getClientCreditCard(clientId: SubscriberClientId, siteId: SiteId, source: DataSource): ClientCreditCard? {
        val key = clientId to siteId
        if (source == DataSource.LocalSource) return cards[key]
        val response = api.getCreditCard(siteId.value, clientId.value)
        if (!response.isSuccessful) throw IllegalStateException("Card on file not read: HTTP ${response.code()}")
        val card = response.body()?.toClientCreditCard()
        if (card != null) cards[key] = card else cards.remove(key)
        return card
    }

    override suspend fun clearCards() {
        cards.clear()
    }
}
