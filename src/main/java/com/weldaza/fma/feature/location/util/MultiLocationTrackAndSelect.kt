package com.weldaza.fma.feature.location.util

import app.analytics.AnalyticsConstants
import analytics.trackMultiLocationSelection
import com.weldaza.fma.feature.location.presentation.viewmodel.MultiLocationSelectorViewModel
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import model.LocationQuickPickerItemState

/** Multi-location item toggle: logs the selection breadcrumb, then updates the location. */
private class MultiLocationTrackAndSelect(
    private val breadcrumbRegion: String,
    private val viewModel: MultiLocationSelectorViewModel,
) : (LocationQuickPickerItemState) -> Unit {
    override fun invoke(p1: LocationQuickPickerItemState) {
        // Logged before the update, so the action name and selected count describe the item as
        // tapped: unselected logs select.
        trackMultiLocationSelection(
            name = AnalyticsConstants.BreadcrumbName.locationSelection,
            type = BreadcrumbType.INTERACTION,
            region = breadcrumbRegion,
            screenView = AnalyticsConstants.ScreenViews.multiLocationPicker,
            actionName = if (!p1.isSelected) AnalyticsConstants.ActionName.select else AnalyticsConstants.ActionName.deselect,
            locationCount = countOrZero(viewModel.uiState.value.locations),
            selectedCount = viewModel.selectedCount,
        )
        // The toggle goes through favoriteLocation rather than a selection call.
        viewModel.favoriteLocation(p1)
    }
}
