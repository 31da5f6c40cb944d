package com.weldaza.fma.feature.location.util

import app.analytics.AnalyticsConstants
import analytics.trackLocationSelection
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import model.LocationQuickPickerItemState

/** Quick picker location toggle: logs the selection breadcrumb, then selects the location. */
private class QuickPickerTrackAndSelectLocation(
    private val viewModel: LocationQuickPickerViewModel,
    private val breadcrumbRegion: String,
) : (LocationQuickPickerItemState) -> Unit {
    override fun invoke(p1: LocationQuickPickerItemState) {
        // The breadcrumb is logged before selecting, so the action name and selected count reflect
        // the state before this toggle: an unselected item logs select, a selected one logs
        // deselect.
        trackLocationSelection(
            name = AnalyticsConstants.BreadcrumbName.locationSelection,
            type = BreadcrumbType.INTERACTION,
            region = breadcrumbRegion,
            screenView = AnalyticsConstants.ScreenViews.quickPickerLocation,
            actionName = if (!p1.isSelected) AnalyticsConstants.ActionName.select else AnalyticsConstants.ActionName.deselect,
            locationCount = countOrZero(viewModel.uiState.value.locations),
            selectedCount = viewModel.selectedCount,
        )
        viewModel.trackAndSelectLocation(p1)
    }
}
