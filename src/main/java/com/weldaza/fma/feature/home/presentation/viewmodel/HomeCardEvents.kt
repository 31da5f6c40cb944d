/*
 * Declares the one-shot events the home cards' view models emit. Every card event carries the card
 * state it came from, so the screen can act on that visit without reading the view model again.
 */
package com.weldaza.fma.feature.home.presentation.viewmodel

import com.weldaza.fma.feature.home.presentation.LastVisitState
import com.weldaza.fma.feature.home.presentation.NextVisitState
import entity.AppointmentMetrics

/** The next-visit card's check-in to its visit, done or refused (e.g. outside the check-in radius). */
sealed class VisitEvent {
    data class CheckedIn(val visit: NextVisitState) : VisitEvent()
    /**
     * Carries the error the check-in failed with, for the screen to report.
     */
    data class CheckInFailed(val visit: NextVisitState, val error: Throwable) : VisitEvent()
}

/** A tap on the next-visit card: open the booked class or appointment. */
sealed class BookEvent {
    data class OpenClass(val visit: NextVisitState) : BookEvent()
    data class OpenAppointment(val visit: NextVisitState) : BookEvent()
}

/** The next-visit card's cancel flow: the toggle asks for the options, then the cancellation ends. */
sealed class CancelEvent {
    data class ShowOptions(val visit: NextVisitState) : CancelEvent()
    /**
     * lateCancellation repeats the flag the cancellation was confirmed with.
     */
    data class Cancelled(val visit: NextVisitState, val lateCancellation: Boolean) : CancelEvent()
    /**
     * The error is null when the cancel call completed but reported no cancellation.
     */
    data class Failed(val visit: NextVisitState, val error: Throwable?) : CancelEvent()
}

/** The link to share the next visit with a friend, shortened when link shortening is on. */
sealed class DeepLinkEvent {
    data class Share(val visit: NextVisitState, val link: String) : DeepLinkEvent()
}

/** The last-visit card's second action: book the class again, or open the metrics recorded in it. */
sealed class LastVisitResult {
    data class BookAgain(val visit: LastVisitState) : LastVisitResult()
    /**
     * LastVisitViewModel sends this when metrics were found for the visit.
     */
    data class ShowMetrics(val visit: LastVisitState, val metrics: AppointmentMetrics) : LastVisitResult()
}
