/*
 * Declares the events the home screen reacts to, each as a sealed hierarchy so a when over it
 * covers every case. They cover where booking leads, the cancel and leave-waitlist flows, check-in
 * results, joining a livestream, and rating a visit.
 */
package com.weldaza.fma.feature.home.presentation.viewmodel

import android.net.Uri
import com.weldaza.fma.core.domain.Review
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState

/** Where a "book" tap on the home screen leads: the schedule, a location's schedule, or a class. */
sealed class BookNowNavigationEvent {
    /** The schedule from [startDateTime] (ISO date-time; null: today), for booking [visitEntity] again. */
    data class ToSchedule(val startDateTime: String?, val visitEntity: VisitEntity?) : BookNowNavigationEvent()

    /** The schedule of the location [locationId] from [startDateTime]. */
    data class ToLocation(val locationId: String, val startDateTime: String?) : BookNowNavigationEvent()

    /** The class [classId] of the site [siteId] held on [classDate]. */
    data class ToClass(val startDateTime: String?, val classId: Long, val siteId: Long, val classDate: String?) : BookNowNavigationEvent()
}

/** The cancel flow of the next visit, as the home screen shows it. */
sealed class CancelVisitEvent {
    /** Ask how to cancel: confirm, confirm a late cancel, or call the studio at [umoPhone]. */
    data class ShowCancelOptions(
        val cancellationStatus: VisitCancellationState,
        val umoPhone: String?,
    ) : CancelVisitEvent()

    /** The visit was cancelled; [eventId] and [locationId] are known for class visits. */
    data class Cancelled(val eventId: Long?, val locationId: Long?) : CancelVisitEvent()

    /**
     * The error may be null when the cancellation ended without one.
     */
    data class Failed(val error: Throwable?) : CancelVisitEvent()
}

/** Leaving the waitlist of the next (waitlisted) visit. */
sealed class TrackerCancelVisitEvent {
    /** Ask the client to confirm leaving the waitlist. */
    object ConfirmLeaveWaitlist : TrackerCancelVisitEvent()

    /**
     * The client left the waitlist. As an object it carries no data and is the same instance every
     * time.
     */
    object LeftWaitlist : TrackerCancelVisitEvent()

    /**
     * Leaving the waitlist failed; the error may be null.
     */
    data class Failed(val error: Throwable?) : TrackerCancelVisitEvent()
}

/** The check-in to the next visit, done or refused. */
sealed class CheckInEventCallback {
    object CheckInSuccessful : CheckInEventCallback()

    /**
     * A check-in failure always carries an error, unlike the cancel flows' Failed events.
     */
    data class CheckInFailure(val error: Throwable) : CheckInEventCallback()
}

/** Joining a live-stream visit: open its link, or tell it isn't live. */
sealed class LiveStreamNavigationEvent {
    /**
     * The parsed link of the stream to open.
     */
    data class WebLinkNavigation(val url: Uri) : LiveStreamNavigationEvent()

    /**
     * The stream is over, or not yet live (StreamTooEarly); either way there is nothing to open.
     */
    object StreamEnded : LiveStreamNavigationEvent()

    object StreamTooEarly : LiveStreamNavigationEvent()
}

/** Rate a visit, or edit the review left for one. */
sealed class RateReviewEvent {
    data class RateVisit(val visitEntity: VisitEntity?) : RateReviewEvent()

    /**
     * Editing starts from the review itself, while rating starts from the visit, which may be
     * null.
     */
    data class EditReview(val review: Review) : RateReviewEvent()
}
