/*
 * Shows a scrollable column of location rows, with a bottom-centered button laid over it that
 * flips a caller-owned boolean view flag. Each row passes favorite and item taps, with a screen
 * view, to the caller's callbacks.
 */
package com.weldaza.fma.feature.location

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.analytics.AnalyticsConstants.ScreenView
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.domain.WapLocationEntity
import model.LocationListItem

/**
 * The defaults are an empty list, a false flag and callbacks that do nothing, so the function can
 * be called with no arguments.
 */
@Composable
fun LocationPickerList(
    modifier: Modifier = Modifier,
    list: State<List<LocationListItem>> = mutableStateOf(emptyList()),
    viewTypeState: MutableState<Boolean> = mutableStateOf(false),
    onFavoriteClick: ((WapLocationEntity, screenView: ScreenView) -> Unit) = { _, _ -> },
    onItemClick: ((WapLocationEntity, screenView: ScreenView) -> Unit) = { _, _ -> }
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // Reading the State through delegation here makes a new list recompose this content.
        val list by list

        // The 72dp bottom padding lets the last rows scroll clear of the overlaid button.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 72.dp)
        ) {
            items(list) { item ->
                LocationPickerListItem(item, onFavoriteClick, onItemClick)
                // A divider follows every row, including the last, and is indented 16dp from the
                // start.
                Divider(startIndent = 16.dp)
            }
        }

        // This box is drawn after the list in the same Box, so it sits on top of it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Each click inverts viewTypeState. The button has no content, and 50 percent corner
            // rounding gives it round ends.
            BrandButton(
                onClick = { viewTypeState.value = !viewTypeState.value },
                shape = RoundedCornerShape(50)
            ) {
            }
        }
    }
}
