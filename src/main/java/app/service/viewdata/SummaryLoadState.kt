/*
 * Summary loading is idle, or holds AppointmentSummaryViewData either while loading continues or
 * once it is ready.
 */
package app.service.viewdata

sealed class SummaryLoadState {
    object IdleSummaryState : SummaryLoadState()
    data class ContinueLoadingState(
        val data: AppointmentSummaryViewData
    ) : SummaryLoadState()
    data class ReadySummaryState(
        val data: AppointmentSummaryViewData
    ) : SummaryLoadState()
}
