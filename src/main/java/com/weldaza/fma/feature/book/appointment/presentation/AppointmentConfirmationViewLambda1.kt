package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R

/**
 * Row-scoped label, as the confirmation's complete-booking button shows it; the scope parameter is
 * unused.
 */
internal object AppointmentConfirmationViewLambda1 : @Composable() (
  RowScope) -> Unit {
  @Composable
  override fun invoke(
    rowScope: RowScope
  ) {
    Text(
        text = stringResource(id = R.string.complete_booking)
    )
  }
}
