package com.weldaza.fma.feature.location.util

import androidx.fragment.app.Fragment
import com.weldaza.fma.feature.book.presentation.showSwitchingLocationSheet
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import model.LocationQuickPickerItemState

/** Quick picker location that needs a switch: shows the switching location sheet. */
private class QuickPickerShowSwitchingLocation(
    private val viewModel: LocationQuickPickerViewModel,
    private val breadcrumbRegion: String,
    private val fragment: Fragment,
    private val onComplete: () -> Unit,
    private val dismiss: () -> Unit,
) : (LocationQuickPickerItemState) -> Unit {
    override fun invoke(p1: LocationQuickPickerItemState) {
        // The request is built from the tapped item and the breadcrumb region, so the sheet
        // reports under the same region as the picker.
        val request = viewModel.createSwitchingLocationRequest(p1, breadcrumbRegion)
        // Completion and dismissal are left to the sheet's result listener rather than run here.
        fragment.showSwitchingLocationSheet(
            request = request,
            listener = QuickPickerSwitchingResult(onComplete, dismiss),
        )
    }
}
