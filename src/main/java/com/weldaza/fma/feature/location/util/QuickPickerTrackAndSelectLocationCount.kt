package com.weldaza.fma.feature.location.util

import app.analytics.AnalyticsConstants
import analytics.trackLocationSelection
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import model.LocationQuickPickerItemState

/** Quick picker location toggle from the search results: logs the selection breadcrumb, then selects the location. */
private class QuickPickerTrackAndSelectLocationCount(
    private val breadcrumbRegion: String,
    private val viewModel: LocationQuickPickerViewModel,
) : (LocationQuickPickerItemState) -> Unit {
    override fun invoke(p1: LocationQuickPickerItemState) {
        // Logged before the toggle, so action name and selected count describe the state the user
        // tapped, not the state afterwards.
        trackLocationSelection(
            name = AnalyticsConstants.BreadcrumbName.locationSelection,
            type = BreadcrumbType.INTERACTION,
            region = breadcrumbRegion,
            screenView = AnalyticsConstants.ScreenViews.quickPickerLocation,
            actionName = if (!p1.isSelected) AnalyticsConstants.ActionName.select else AnalyticsConstants.ActionName.deselect,
            locationCount = viewModel.searchResults.value?.size ?: 0,
            selectedCount = viewModel.selectedCount,
        )
        viewModel.trackAndSelectLocation(p1)
    }
}
