package com.weldaza.fma.feature.book.appointment.presentation

import app.analytics.ActionName
import app.analytics.EventName
import app.analytics.ParamKey
import app.analytics.ScreenId
import app.analytics.ScreenViews
import analytics.trackPassPurchase
import analytics.trackScreenViewEvent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.showServicesBottomSheet
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog
import app.service.viewdata.PricingOptionClickEvent
import app.service.viewdata.PricingOptionViewData

/**
 * Configurable Scaffold layout for Appointment Summary.
 *
 * @param scaffoldState The scaffold state of the Scaffold
 * @param toolbar Top bar composable
 * @param content Main content composable, receives paddingValues
 */
@Composable
internal fun AppointmentSummaryLayout(
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    toolbar: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit = {}
) {
    // The Scaffold supplies padding for the top bar; the Box applies it so content is not drawn
    // under the toolbar.
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = toolbar
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The same padding is also handed to content, so content that applies it again will be
            // inset twice.
            content(paddingValues)
        }
    }
}

/**
 * Convenience function to show the pricing options bottom sheet.
 * Logs the screen view and each item click before forwarding it to [onItemClick].
 */
internal fun Fragment.showPricingOptionBottomSheet(
    pricingOptionsList: List<PricingOptionViewData>,
    myPassesList: List<PricingOptionViewData>,
    cartItemType: String?,
    onItemClick: (PricingOptionClickEvent) -> Unit,
) {
    // Kept as a thin public entry point; all tracking lives in the private variant so callers
    // cannot skip it.
    showPricingOptionBottomSheetWithBreadcrumbs(
        pricingOptionsList,
        myPassesList,
        cartItemType,
        onItemClick
    )
}

private fun Fragment.showPricingOptionBottomSheetWithBreadcrumbs(
    pricingOptionsList: List<PricingOptionViewData>,
    myPassesList: List<PricingOptionViewData>,
    cartItemType: String?,
    onItemClick: (PricingOptionClickEvent) -> Unit,
) {
    // The item type parameter is sent only when cartItemType is non-null; with null, no extra
    // parameters map is passed.
    trackScreenViewEvent(
        ScreenViews.selectPassPricingOption,
        EventName.appointmentBooking,
        ScreenId.appointmentSummary,
        cartItemType?.let { mapOf(ParamKey.itemType to it) }
    )
    // Each click is logged as an interaction breadcrumb first, then forwarded, so the caller's
    // handler always runs after tracking.
    showServicesBottomSheet(
        pricingOptionsList = pricingOptionsList,
        myPassesList = myPassesList,
        onItemClick = { clickEvent ->
            trackPassPurchase(
                NewRelicLog.BreadcrumbType.INTERACTION,
                ScreenId.appointmentSummary,
                ActionName.tap,
                clickEvent.isPass,
                clickEvent.isPricingOption,
                clickEvent.isSingleSession
            )
            onItemClick(clickEvent)
        }
    )
}
