/*
 * Fetches a client's credit card at a site from a required source; the result may be null.
 * clearCards also suspends.
 */
package app.data.repository

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.model.ClientCreditCard

interface PaymentRepository {
    suspend fun getClientCreditCard(clientId: SubscriberClientId, siteId: SiteId, source: DataSource2): ClientCreditCard?
    suspend fun clearCards()
}
