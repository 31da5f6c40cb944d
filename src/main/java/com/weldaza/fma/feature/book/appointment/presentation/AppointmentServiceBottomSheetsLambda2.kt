package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R

/**
 * Row-scoped body text, as the note sheet's OK button shows it; the scope is accepted only to fit
 * the row slot type.
 */
internal object AppointmentServiceBottomSheetsLambda2 : @Composable() (
  RowScope) -> Unit {
  @Composable
  override fun invoke(
    rowScope: RowScope
  ) {
    Text(
        text = stringResource(id = R.string.ok),
        style = MaterialTheme.typography.body1
    )
  }
}
