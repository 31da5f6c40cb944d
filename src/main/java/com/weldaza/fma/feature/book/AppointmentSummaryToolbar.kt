/*
 * Gives the appointment summary screen its top bar through BmaTopBar, with the title read from
 * resources on each composition.
 */
package com.weldaza.fma.feature.book

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.toolbars.BmaTopBar

/** The appointment summary's top bar: its title and a back button calling [onBack]. */
@Composable
fun appointmentSummaryToolbar(onBack: () -> Unit = {}) {
    BmaTopBar(
        title = stringResource(R.string.summary_book_appointment),
        onBack = onBack,
    )
}
