/*
 * Shows the booking success dialog inside the app theme, using the given dialog state and
 * fragment. Dismissing the dialog first records a class-details dialog screen view, then asks the
 * fragment's view model to close the confirmation.
 */
package com.weldaza.fma.feature.book

import app.analytics.AnalyticsConstants
import app.analytics.trackHomeScreenView
import analytics.AnalyticsTracker
import androidx.compose.runtime.Composable
import com.weldaza.fma.core.compose.theme.AppTheme

class BookingConfirmationContent(
    private val confirmationDialogState: ConfirmationDialogState,
    private val fragment: ClassDetailFragment,
) {
    @Composable
    operator fun invoke() {
        AppTheme {
            // The view model is looked up from the fragment only when dismiss is clicked; it is
            // not kept as a field here.
            BookingSuccessDialog(
                dialogState = confirmationDialogState,
                onDismissClick = {
                    trackHomeScreenView(AnalyticsConstants.ScreenId.classDetails, AnalyticsConstants.ScreenViews.dialog)
                    ClassDetailFragment.getViewModelFor(fragment).bookingActions().dismissConfirmation()
                },
                secondAction = bookingConfirmationSecondAction(fragment),
            )
        }
    }
}
