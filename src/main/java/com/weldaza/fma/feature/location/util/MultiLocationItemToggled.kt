package com.weldaza.fma.feature.location.util

import com.weldaza.fma.feature.location.presentation.viewmodel.MultiLocationSelectorViewModel
import model.LocationQuickPickerItemState

/** Multi-location item toggled: forwards to [MultiLocationSelectorViewModel.toggleSelection]. */
private class MultiLocationItemToggled(
    private val receiver: MultiLocationSelectorViewModel,
) : (LocationQuickPickerItemState) -> Unit {
    override fun invoke(p1: LocationQuickPickerItemState) {
        // Only forwards the item; no breadcrumb is logged on this path.
        receiver.toggleSelection(p1)
    }
}
