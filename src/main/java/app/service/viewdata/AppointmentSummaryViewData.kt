/*
 * Groups the summary's note, cancellation policy, subtotal and services; every field has a
 * default, so the no-argument form starts with a ReadyNoteState whose text is null.
 */
package app.service.viewdata

import app.checkout.AppointmentSummaryItems.CheckoutSummary

data class AppointmentSummaryViewData(
    val note: NoteViewState = NoteViewState.ReadyNoteState(),
    val cancellationPolicy: CancellationPolicyViewState = CancellationPolicyViewState(),
    val subtotal: String? = null,
    val services: CheckoutSummary = CheckoutSummary()
)
