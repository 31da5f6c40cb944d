package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

/**
 * Same styling as the other summary label, but reading a different raw resource id.
 */
internal object AppointmentSummaryViewLambda2 : @Composable() (
  RowScope) -> Unit {
  @Composable
  override fun invoke(
    rowScope: RowScope
  ) {
    Text(text = stringResource(id = 2132017270), style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.onSurface,
          fontWeight = FontWeight(400)))
  }
}
