package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Row-scoped body text from a raw resource id; the scope is accepted only to fit the row slot
 * type.
 */
internal object AppointmentServiceBottomSheetsLambda2 : @Composable() (
  RowScope) -> Unit {
  @Composable
  override fun invoke(
    rowScope: RowScope
  ) {
    Text(
        text = stringResource(id = 2132018308),
        style = MaterialTheme.typography.body1
    )
  }
}
