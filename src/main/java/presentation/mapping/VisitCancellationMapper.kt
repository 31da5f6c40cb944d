/*
 * Converts a visit-cancel model's isCancellable code into a VisitCancellationState.
 */
package presentation.mapping

import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState
import com.mindbodyonline.domain.apiModels.VisitCancelModel

/**
 * Compares the code with each known state's value in order and returns the first match. Any other
 * code gives UNKNOWN instead of throwing.
 */
fun VisitCancelModel.toCancellationState(): VisitCancellationState = when (isCancellable) {
    VisitCancellationState.CLASS_HAS_STARTED_OR_CANNOT_CANCEL_IN_CONSUMER_MODE.value -> VisitCancellationState.CLASS_HAS_STARTED_OR_CANNOT_CANCEL_IN_CONSUMER_MODE
    VisitCancellationState.EARLY_CANCELLABLE.value -> VisitCancellationState.EARLY_CANCELLABLE
    VisitCancellationState.LATE_CANCELLABLE.value -> VisitCancellationState.LATE_CANCELLABLE
    VisitCancellationState.VISIT_ALREADY_CANCELLED.value -> VisitCancellationState.VISIT_ALREADY_CANCELLED
    else -> VisitCancellationState.UNKNOWN
}
