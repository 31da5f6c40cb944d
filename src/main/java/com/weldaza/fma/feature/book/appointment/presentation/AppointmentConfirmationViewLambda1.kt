package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Row-scoped label; the scope parameter is unused, and the text comes from a fixed string resource
 * id.
 */
internal object AppointmentConfirmationViewLambda1 : @Composable() (
  RowScope) -> Unit {
  @Composable
  override fun invoke(
    rowScope: RowScope
  ) {
    // The id is a raw resource integer and will not follow resource renames or regeneration.
    Text(
        text = stringResource(id = 2132017489)
    )
  }
}
