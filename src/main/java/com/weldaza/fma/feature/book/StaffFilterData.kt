/*
 * Holds a staff filter's full list and its selection.
 */
package com.weldaza.fma.feature.book

data class StaffFilterData(
    var fullStaffList: List<com.weldaza.fma.core.domain.StaffMember>,
    val selectedStaff: List<com.weldaza.fma.core.domain.StaffMember>,
) {
    /**
     * sortedBy is stable and sorts false before true. Selected members therefore lead the list,
     * and both groups keep their original order. A later reassignment of fullStaffList is not
     * re-sorted.
     */
    init {
        // Selected staff members come first
        fullStaffList = fullStaffList.sortedBy { selectedStaff.contains(it).not() }
    }
}
