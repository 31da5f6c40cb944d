/*
 * Passes the selected staff list to the filter callback, then dismisses, so the filter is updated
 * before dismissal.
 */
package com.weldaza.fma.feature.location.util

import com.weldaza.fma.core.domain.StaffMember

internal class AppointmentFilterSelection(
    private val onFilterChanged: (List<StaffMember>) -> Unit,
    private val dismiss: () -> Unit,
) {
    operator fun invoke(selectedList: List<StaffMember>) {
        onFilterChanged(selectedList)
        dismiss()
    }
}
