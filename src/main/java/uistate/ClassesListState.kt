/*
 * A closed set of list states that the screen renders with an exhaustive when; loading and error
 * carry no data.
 */
package uistate

import viewstate.ClassDetailsTarget

/**
 * What the performance-metrics class list shows: nothing yet while it loads, the client's classes
 * with metrics, or the empty screen when they could not be read.
 */
sealed class ClassesListState {
    object LoadingState : ClassesListState()

    /** The client's past classes that have metrics, in the schedule's order. */
    data class SuccessState(val items: List<ClassDetailsTarget>) : ClassesListState()

    /**
     * Keeps no cause, so the failure itself is not available to the view.
     */
    object ErrorState : ClassesListState()
}
