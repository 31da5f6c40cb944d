/*
 * Builds a ClientProfile from a cached SubscriberEntity. The entity id becomes the identity user
 * id, the status goes through ConnectUserId.convert, and the site and client ids are wrapped with
 * their of factories.
 */
package app.mapper2

import connect.ConnectUserId
import com.weldaza.fma.core.data.cache.entities.SubscriberEntity
import com.weldaza.fma.core.domain.ClientProfile
import com.weldaza.fma.core.domain.SiteId

object SubscriberMapper {

    fun toSubscriber(subscriber: SubscriberEntity) = ClientProfile(
        identityUserId = subscriber.id,
        status = ConnectUserId.convert(subscriber.status),
        siteId = SiteId.of(subscriber.siteId),
        email = subscriber.email,
        subscriberClientId = com.weldaza.fma.core.domain.SubscriberClientId.of(subscriber.clientId),
    )
}
