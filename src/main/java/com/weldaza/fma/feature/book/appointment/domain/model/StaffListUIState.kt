/*
 * Three states the screen switches over exhaustively; only Ready carries data, and its list may be
 * empty.
 */
package com.weldaza.fma.feature.book.appointment.domain.model

import com.weldaza.fma.core.domain.StaffMember

/** The staff list of the bookable-times screen: not asked for yet, loading, or loaded. */
sealed class StaffListUIState {
    object Initial : StaffListUIState()
    object Loading : StaffListUIState()
    data class Ready(val staffList: List<StaffMember>) : StaffListUIState()
}
