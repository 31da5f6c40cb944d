/*
 * Holds bottom-sheet display state, and its defaults give an empty title, duration shown but
 * unset, and unknown price.
 */
package app.service.viewdata

data class ServiceSelectionBottomSheetViewData(
    val title: String = "",
    val showDuration: Boolean = true,
    val duration: Int? = null,
    val description: String? = null,
    val price: AvailabilityState = AvailabilityState.UnknownAvailabilityState,
)
