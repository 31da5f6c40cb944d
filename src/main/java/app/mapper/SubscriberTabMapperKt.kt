/*
 * Converts a remote subscriber tab into one of two shapes: a cache entity stamped with a
 * caller-given site id, or one of four domain Tab variants chosen by its flags.
 */
package app.mapper

import com.weldaza.fma.core.data.cache.entities.SubscriberTabEntity
import com.weldaza.fma.core.data.remote.model.SubscriberTab
import com.weldaza.fma.core.domain.Tab
import com.weldaza.fma.core.domain.Tab.TabAppointments
import com.weldaza.fma.core.domain.Tab.TabClasses
import com.weldaza.fma.core.domain.Tab.TabEnrollments
import com.weldaza.fma.core.domain.Tab.TabLink

/**
 * Copies the fields in constructor order and appends siteId; null groupIds or tabData are passed
 * on as they are, with no defaults.
 */
fun SubscriberTab.toEntity(siteId: Long): SubscriberTabEntity = SubscriberTabEntity(
    tabId,
    name,
    sortOrder,
    isReservation,
    isEnrollment,
    isAppointment,
    groupIds,
    tabData,
    siteId
)

/**
 * Flags are checked in order, so a tab with several flags set takes the first match: reservation
 * beats enrollment, which beats appointment. A tab with no flag set becomes a link. Null groupIds
 * become an empty list and null tabData an empty string.
 */
fun SubscriberTab.toDomainTab(): Tab = when {
    isReservation -> TabClasses(
        tabId = tabId,
        name = name,
        sortOrder = sortOrder,
        groupIds = groupIds ?: emptyList()
    )

    isEnrollment -> TabEnrollments(
        tabId = tabId,
        name = name,
        sortOrder = sortOrder,
        groupIds = groupIds ?: emptyList()
    )

    isAppointment -> TabAppointments(
        tabId = tabId,
        name = name,
        sortOrder = sortOrder,
        groupIds = groupIds ?: emptyList()
    )

    else -> TabLink(
        tabId = tabId,
        name = name,
        sortOrder = sortOrder,
        data = tabData ?: ""
    )
}
