/*
 * One event type for each review call that can fail, each carrying its throwable, so the screen
 * can choose its message by type. Because these are data classes, two events of the same type with
 * equal errors compare equal.
 */
package com.weldaza.fma.feature.reviews.presentation

/** A review call that failed, with its [error], for the review details screen to tell of once. */
sealed class ReviewEvent {
    abstract val error: Throwable

    data class RefreshFailed(override val error: Throwable) : ReviewEvent()
    data class RelationFailed(override val error: Throwable) : ReviewEvent()
    data class VoteUpFailed(override val error: Throwable) : ReviewEvent()
    data class VoteDownFailed(override val error: Throwable) : ReviewEvent()
}
