package app.service.viewdata

/**
 * ContinueLoading and Ready both carry data. Only IdleSummaryState holds nothing.
 */
sealed class SummaryLoadState {
    object IdleSummaryState : SummaryLoadState()
    data class ContinueLoading(
        val data: AppointmentSummaryViewData
    ) : SummaryLoadState()
    data class Ready(
        val data: AppointmentSummaryViewData
    ) : SummaryLoadState()
}
