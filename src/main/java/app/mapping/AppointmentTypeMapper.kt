/*
 * Turns a cached tab row into a Tab variant chosen by its flags, with null group ids becoming an
 * empty list.
 */
package app.mapping

import com.weldaza.fma.core.data.cache.entities.TabEntity
import com.weldaza.fma.core.domain.Tab

/**
 * Flags are tested in order, so the first true one wins; with none set the row becomes a link tab,
 * and a null link becomes an empty string.
 */
internal fun TabEntity.toAppointmentType(): Tab = when {
    isClasses -> Tab.TabClasses(tabId, name, sortOrder, groupIds ?: emptyList())
    isEnrollments -> Tab.TabEnrollments(tabId, name, sortOrder, groupIds ?: emptyList())
    isAppointments -> Tab.TabAppointments(tabId, name, sortOrder, groupIds ?: emptyList())
    else -> Tab.TabLink(tabId, name, sortOrder, link ?: "")
}
