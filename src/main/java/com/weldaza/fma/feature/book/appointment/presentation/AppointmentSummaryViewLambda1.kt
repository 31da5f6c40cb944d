package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

/**
 * Row label from a raw resource id, styled body2 with surface-contrast colour and weight 400.
 */
internal object AppointmentSummaryViewLambda1 : @Composable() (
  RowScope) -> Unit {
  @Composable
  override fun invoke(
    rowScope: RowScope
  ) {
    // Copying body2 keeps its size and spacing while overriding only colour and weight.
    Text(text = stringResource(id = 2132017262), style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.onSurface,
          fontWeight = FontWeight(400)))
  }
}
