/*
 * Renders the booking-success actions inside the app theme as a callable composable, wiring each
 * button to an analytics call followed by a fragment or view-model action. The success flag comes
 * from the supplied state, while whether payment is required is read from the fragment's view
 * model on each composition.
 */
package com.weldaza.fma.feature.book

import app.analytics.AnalyticsConstants
import app.analytics.trackHomeScreenView
import app.analytics.trackScreenInteraction
import androidx.compose.runtime.Composable
import com.weldaza.fma.core.compose.theme.AppTheme

private class BookingSuccessContent(
    private val state: BookingSuccessState,
    private val fragment: ClassDetailFragment,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        AppTheme {
            // Back to schedule records an interaction before handing control to the fragment; add
            // to calendar logs its event and then refreshes the view model's calendar events.
            BookingSuccessActions(
                isSuccess = state.isSuccess,
                requiresPayment = fragment.getViewModelFor().requiresPayment(),
                onBackToSchedule = {
                    trackScreenInteraction(
                        AnalyticsConstants.Screen.ClassDetails,
                        AnalyticsConstants.Element.BookingSuccess,
                    )
                    fragment.handleBookingAction()
                },
                onAddToCalendar = {
                    trackHomeScreenView(
                        AnalyticsConstants.Screen.ClassDetails,
                        AnalyticsConstants.Element.BookingSuccess,
                    )
                    fragment.getViewModelFor()
                        .calendarEvents()
                        .refresh()
                },
            )
        }
    }
}
