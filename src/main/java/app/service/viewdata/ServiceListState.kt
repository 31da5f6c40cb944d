/*
 * The service list is loading, empty, or ready with ServiceTypeViewData entries.
 */
package app.service.viewdata

sealed class ServiceListState {
    object LoadingServiceListState : ServiceListState()
    object EmptyServiceListState : ServiceListState()
    data class Ready(
        val list: List<ServiceTypeViewData>
    ) : ServiceListState()
}
