/*
 * Wraps the check-in id held in a cached check-in entity into a SubscriberClientCheckInId through
 * its of factory.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.CheckInEntity
import com.weldaza.fma.core.domain.SubscriberClientCheckInId

object CheckInIdMapper {
    fun toCheckInId(checkInEntity: CheckInEntity) = SubscriberClientCheckInId.of(checkInEntity.checkInId )
}
