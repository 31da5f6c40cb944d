/*
 * Provides the location picker's Scaffold layout and two helpers, one for choosing the region
 * title and one for logging a screen-view breadcrumb. Each public helper forwards straight to a
 * private function of the same shape.
 */
package com.weldaza.fma.views

import app.analytics.AnalyticsConstants
import analytics.BreadcrumbsWrapper
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import region.RegionTitles

/**
 * The Scaffold takes the theme's primary colour as its background, and toolbar and content default
 * to empty composables, so a caller can pass either one alone.
 */
@Composable
internal fun LocationPickerPOCLayout(
    modifier: Modifier = Modifier,
    toolbar: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit = {},
) {
    Scaffold(
        modifier = modifier,
        topBar = toolbar,
        backgroundColor = MaterialTheme.colors.primary,
        content = content,
    )
}

internal fun regionTitle(showUp: Boolean, region: String): String = resolveRegionTitle(showUp, region)

internal fun trackScreenView(
    region: String,
    screen: AnalyticsConstants.ScreenView,
    numberOfGymsDisplayed: Int,
    totalNumberOfGyms: Int,
    permission: Boolean,
) {
    logScreenView(region, screen, numberOfGymsDisplayed, totalNumberOfGyms, permission)
}

/**
 * When showUp is false, region is ignored and the fixed fallback label from AnalyticsConstants is
 * returned instead of a looked-up title.
 */
private fun resolveRegionTitle(showUp: Boolean, region: String): String {
    return if (showUp) {
        RegionTitles.title(region)
    } else {
        AnalyticsConstants.RegionLabel.fallback
    }
}

private fun logScreenView(
    region: String,
    screen: AnalyticsConstants.ScreenView,
    numberOfGymsDisplayed: Int,
    totalNumberOfGyms: Int,
    permission: Boolean,
) {
    // The screen name is always the select-location label and the region is sent as the screen
    // group, so all regions log under a single screen name.
    BreadcrumbsWrapper.logScreenView(
        screenName = AnalyticsConstants.EventLabel.selectLocation,
        breadcrumbType = BreadcrumbType.SCREEN_VIEW,
        screenGroup = region,
        screen = screen,
        numberOfGymsDisplayed = totalNumberOfGyms,
        numberOfGymsDisplayedWithDistance = numberOfGymsDisplayed,
        locationPermission = permission,
    )
}
