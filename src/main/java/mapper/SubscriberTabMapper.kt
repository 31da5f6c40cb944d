package mapper

import com.weldaza.fma.core.data.remote.service.SubscriberTabDto
import com.weldaza.fma.core.domain.Tab

/** A site's page as the Book tab shows it; an unknown type is shown as a link. */
fun SubscriberTabDto.toTab(): Tab = when (type) {
    "classes" -> Tab.TabClasses(id, name, sortOrder, groupIds.orEmpty())
    "appointments" -> Tab.TabAppointments(id, name, sortOrder, groupIds.orEmpty())
    "enrollments" -> Tab.TabEnrollments(id, name, sortOrder, groupIds.orEmpty())
    "singleDayEnrollments" -> Tab.TabSingleDayEnrollments(id, name, sortOrder, groupIds.orEmpty())
    else -> Tab.TabLink(id, name, sortOrder, data)
}
