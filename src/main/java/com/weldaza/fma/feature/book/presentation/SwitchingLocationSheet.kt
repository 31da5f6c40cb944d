/*
 * Runs a location switch inside a bottom sheet that shows the target location's name over a
 * spinner. The caller packs the target name, an analytics region and the switch flow into
 * SwitchingLocationSheetRequest. The sheet's effect collects that flow, turns a thrown error into
 * a Failed event, records each event for analytics with its class name as status, passes it to the
 * listener and then asks the sheet to close.
 */
package com.weldaza.fma.feature.book.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsConstants
import app.analytics.trackGymSelectionEvent
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTextStyles
import com.weldaza.fma.feature.location.util.showAsBottomSheet
import com.weldaza.fma.feature.navigation.domain.interactor.SwitchingLocationRequest
import kotlinx.coroutines.flow.catch
import tracking.values.Screens

/** The switch the sheet runs: to [locationName], asked for on the [breadcrumbRegion] screen. */
class SwitchingLocationSheetRequest(
    val locationName: String,
    val breadcrumbRegion: String,
    val switch: SwitchingLocationRequest,
)

/**
 * Shows that the app is switching to the request's location while the switch runs, then closes
 * and hands each outcome to [listener].
 */
fun Fragment.showSwitchingLocationSheet(
    request: SwitchingLocationSheetRequest,
    listener: (SwitchingLocationRequest.Event) -> Unit,
) {
    /**
     * showAsBottomSheet hands the content a dismiss function, so the content below both draws the
     * spinner and runs the switch.
     */
    showAsBottomSheet { dismiss ->
        SwitchingLocationContent(locationName = request.locationName)
        // Keyed on the request, so recomposition does not restart the switch; the request class
        // has no data-class equality, so only another instance would relaunch it.
        LaunchedEffect(request) {
            // catch sits before collect, so only failures of the switch flow itself become a
            // Failed event, which then goes through the same tracking and dismissal.
            request.switch()
                .catch { emit(SwitchingLocationRequest.Event.Failed(it)) }
                .collect { event ->
                    trackGymSelectionEvent(
                        name = Screens.selectLocation,
                        type = BreadcrumbType.INTERACTION,
                        region = request.breadcrumbRegion,
                        screen = AnalyticsConstants.ScreenViews.quickPickerLocation,
                        status = event.javaClass.simpleName,
                    )
                    listener(event)
                    // The listener always hears an outcome before the sheet is asked to close.
                    dismiss()
                }
        }
    }
}

@Composable
private fun SwitchingLocationContent(locationName: String) {
    // A centred column of title and spinner; the test tag lets UI tests find the sheet.
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp).testTag("switching_location"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(text = stringResource(R.string.switching_location_title, locationName), style = AppTextStyles.classTitle())
        CircularProgressIndicator()
    }
}
