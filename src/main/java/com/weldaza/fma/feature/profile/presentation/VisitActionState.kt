package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.feature.profile.domain.VisitEntityDirection

/** State of visit action triggers */
sealed class VisitActionState(val direction: VisitEntityDirection) {
    /** Has potential action triggers */
    data class Available(
        val entity: VisitEntity,
        var primaryActionLoading: Boolean = false,
        var secondaryActionLoading: Boolean = false,
        val availableDirection: VisitEntityDirection
    ) : VisitActionState(availableDirection)

    /** No action triggers available */
    data class Empty(val emptyDirection: VisitEntityDirection) : VisitActionState(emptyDirection)
}
