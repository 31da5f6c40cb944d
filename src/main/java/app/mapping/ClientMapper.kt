/*
 * Copies a profile's id and address fields into a client cache entity, leaving out every other
 * profile field.
 */
package app.mapping

import com.weldaza.fma.core.data.cache.entities.ClientEntity
import com.weldaza.fma.core.domain.ConnectUserProfile as Client

internal fun Client.toClientEntity(): ClientEntity {
    return ClientEntity(
        id = id,
        address = address,
        city = city,
        state = state,
        country = country
    )
}
