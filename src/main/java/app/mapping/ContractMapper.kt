/*
 * Builds a subscriber cache entity from a client profile, unwrapping the address, city and country
 * value holders and copying state directly.
 */
package app.mapping

import com.weldaza.fma.core.data.cache.entities.SubscriberEntity
import com.weldaza.fma.core.domain.ClientProfile

internal fun ClientProfile.toContractEntity(): SubscriberEntity {
    return SubscriberEntity(
        id = id,
        address = address.value,
        city = city.value,
        state = state,
        country = country.value
    )
}
