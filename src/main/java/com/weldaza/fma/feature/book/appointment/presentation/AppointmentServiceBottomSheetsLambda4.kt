/*
 * Renders the service selection sheet with one fixed set of view data, in the same rounded,
 * surface-colored frame the other sheet objects here use.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.service.viewdata.AvailabilityState
import app.service.viewdata.ServiceSelectionBottomSheetViewData

/**
 * Sheet sample in an available state with price and one slot left.
 */
internal object AppointmentServiceBottomSheetsLambda4 : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        // Clip runs before background, so the fill stays inside the 28 dp top-rounded shape.
        Box(
            modifier = Modifier
                .clip(shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(MaterialTheme.colors.surface)
        ) {
            // The data sits in a mutableStateOf holder because the sheet takes its view data as
            // state; nothing here writes to it, so the sheet keeps showing these values, with the
            // price wrapped in the available case together with a count of 1.
            ServiceSelectionBottomSheet(
                viewData = mutableStateOf(
                    ServiceSelectionBottomSheetViewData(
                        title = "Service Name",
                        duration = 60,
                        description = "Description Description Description",
                        price = AvailabilityState.AvailableState(
                            price = "$60.00",
                            numAvailable = 1
                        )
                    )
                )
            )
        }
    }
}
