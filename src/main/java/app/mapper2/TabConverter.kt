/*
 * Turns an enrollments tab into a single-day enrollments tab with its id negated, so 7 becomes -7.
 */
package app.mapper2

import com.weldaza.fma.core.domain.Tab

fun Tab.TabEnrollments.negate() = Tab.TabSingleDayEnrollments(
    tabId = -tabId,
    name = name,
    sortOrder = sortOrder,
    groupIds = groupIds,
)
