/*
 * Models an item's availability as one of five states.
 */
package app.service.viewdata

sealed class AvailabilityState {
    /**
     * Only this state carries data: a price already formatted as text, and the number available.
     */
    data class AvailableState(
        val price: String,
        val numAvailable: Int
    ) : AvailabilityState()
    object UnavailableState : AvailabilityState()
    object LoadingAvailabilityState : AvailabilityState()
    object ErrorAvailabilityState : AvailabilityState()
    object UnknownAvailabilityState : AvailabilityState()
}
