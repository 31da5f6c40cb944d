/*
 * Composes a row of outlined buttons that forward taps to the home view model. The book button
 * always shows; the change-location button shows only while the view model's location-picker
 * LiveData holds true.
 */
package com.weldaza.fma.feature.home.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel

/**
 * The Home tab's quick actions under the header: book (switches to the Book tab) and, where the
 * app lets the client pick a location, change location. Nothing shows without a view model.
 */
@Composable
fun QuickAccessSection(viewModel: HomeViewModel?) {
    // Returning before any layout means a null view model emits nothing at all.
    viewModel ?: return
    // observeAsState starts at false, so the picker button stays hidden until the LiveData emits.
    // Each new value recomposes the row.
    val showLocationPicker by viewModel.getShowLocationPickerIcon().observeAsState(false)
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The button only signals the view model; moving to the Book tab is left to whoever
        // observes that signal.
        OutlinedButton(onClick = { viewModel.showBookSignal() }) {
            Text(stringResource(R.string.book_now))
        }
        if (showLocationPicker) {
            OutlinedButton(onClick = { viewModel.showPickerSignal() }) {
                Text(stringResource(R.string.change_location))
            }
        }
    }
}
