/*
 * A function object that passes the chosen staff list to the filter callback, then dismisses;
 * usable wherever a (List<StaffMember>) -> Unit is expected.
 */
package com.weldaza.fma.feature.location.util

import com.weldaza.fma.core.domain.StaffMember

internal class StaffFilterChangeHandler(
    private val onFilterChanged: (List<StaffMember>) -> Unit,
    private val dismiss: () -> Unit
) : (List<StaffMember>) -> Unit {
    override fun invoke(list: List<StaffMember>) {
        onFilterChanged(list)
        dismiss()
    }
}
