/*
 * Models whether a visit offers actions: either the visit with loading flags for its primary and
 * secondary actions, or an empty state.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.feature.profile.domain.VisitEntityDirection

/** State of visit action triggers */
sealed class VisitActionState {
    /**
     * Both subclasses override this, so callers can read the direction without checking which
     * state they hold.
     */
    abstract val direction: VisitEntityDirection

    /** Has potential action triggers */
    data class VisitActionAvailable(
        val entity: VisitEntity,
        var isPrimaryActionLoading: Boolean = false,
        var isSecondaryActionLoading: Boolean = false,
        override val direction: VisitEntityDirection
    ) : VisitActionState()

    /** No action triggers available */
    data class VisitActionEmpty(override val direction: VisitEntityDirection) : VisitActionState()
}
