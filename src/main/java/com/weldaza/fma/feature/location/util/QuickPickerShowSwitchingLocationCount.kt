package com.weldaza.fma.feature.location.util

import androidx.fragment.app.Fragment
import com.weldaza.fma.feature.book.presentation.showSwitchingLocationSheet
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import model.LocationQuickPickerItemState

/** Quick picker search result that needs a switch: shows the switching location sheet. */
private class QuickPickerShowSwitchingLocationCount(
    private val viewModel: LocationQuickPickerViewModel,
    private val breadcrumbRegion: String,
    private val fragment: Fragment,
    private val onComplete: () -> Unit,
    private val dismiss: () -> Unit,
) : (LocationQuickPickerItemState) -> Unit {
    override fun invoke(p1: LocationQuickPickerItemState) {
        // Built from the tapped search result and the same breadcrumb region as the picker.
        val request = viewModel.createSwitchingLocationRequest(p1, breadcrumbRegion)
        // Uses the search variant of the result listener; completion and dismissal happen only
        // through it.
        fragment.showSwitchingLocationSheet(
            request = request,
            listener = QuickPickerSwitchingResultCount(onComplete, dismiss),
        )
    }
}
