/*
 * Pairs each cancellation state of a visit with the exact text a cancellation answer carries for
 * it; those texts differ from the constant names.
 */
package com.weldaza.fma.feature.book.presentation.result

/**
 * How a visit can be cancelled; [value] is the text the cancellation answer carries for it.
 */
enum class VisitCancellationState(val value: String) {
    CLASS_HAS_STARTED_OR_CANNOT_CANCEL_IN_CONSUMER_MODE("ClassHasStartedOrCannotCancelInConsumerMode"),
    EARLY_CANCELLABLE("EarlyCancellable"),
    LATE_CANCELLABLE("LateCancellable"),
    NOT_CANCELLABLE("NotCancellable"),
    VISIT_ALREADY_CANCELLED("VisitAlreadyCancelled"),
    UNKNOWN("Unknown"),
}
