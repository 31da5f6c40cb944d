/*
 * Lays out bottom-sheet content at full width inside a Box, reports the Box's size changes to a
 * height tracker built over sheetHeightPx, and pads the Box for the system bars. The caller's
 * content lambda receives a dismiss function built from the coroutine scope and sheet state given
 * to the class.
 */
package com.weldaza.fma.feature.location.util

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import kotlinx.coroutines.CoroutineScope

internal class BottomSheetContent(
    private val sheetHeightPx: MutableState<Float>,
    private val isFullScreen: Boolean,
    private val content: @Composable (onDismiss: () -> Unit) -> Unit,
    private val scope: CoroutineScope,
    private val modalBottomSheetState: SheetState,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Keyed on the state object, so a new tracker is built only when a different MutableState
        // is passed in.
        val tracker = remember(sheetHeightPx) { SheetHeightTracker(sheetHeightPx) }
        // onSizeChanged comes before the inset padding in the chain, so the reported size includes
        // that padding.
        val bottomSheetModifier =
            Modifier
                .fillMaxWidth()
                .onSizeChanged(tracker::invoke)
        // Full screen pads every system bar edge; otherwise only the bottom inset is applied,
        // keeping content above the bottom system bar.
        val systemInsetsPadding =
            if (isFullScreen) {
                Modifier.padding(WindowInsets.systemBars.asPaddingValues())
            } else {
                Modifier.padding(
                    bottom =
                        WindowInsets.systemBars
                            .asPaddingValues()
                            .calculateBottomPadding(),
                )
            }
        Box(
            modifier = bottomSheetModifier.then(systemInsetsPadding),
            contentAlignment = Alignment.TopStart,
        ) {
            content(DismissSheet(scope, modalBottomSheetState)::invoke)
        }
    }
}
