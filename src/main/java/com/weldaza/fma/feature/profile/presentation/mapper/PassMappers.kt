/*
 * Gives the passes list adapter object-style entry points to the pass mapping extensions, each
 * passing a Context along for resources.
 */
package com.weldaza.fma.feature.profile.presentation.mapper

import android.content.Context
import com.weldaza.fma.core.domain.Pass2
import com.weldaza.fma.feature.profile.presentation.ActionItemUiState
import com.weldaza.fma.feature.profile.presentation.ActivePassItem
import com.weldaza.fma.feature.profile.presentation.InactivePassItem
import com.weldaza.fma.feature.profile.presentation.PassState

/** The rows of the passes list, as the list adapter asks for them. */
object MembershipMapper {
    /**
     * Active passes map to the summary row through Pass2.toMembershipSummary.
     */
    fun toMembershipSummary(pass: Pass2, context: Context): ActivePassItem = pass.toMembershipSummary(context)

    /**
     * Inactive passes map to the detail row through Pass2.toMembershipDetail.
     */
    fun toMembershipDetail(pass: Pass2, context: Context): InactivePassItem = pass.toMembershipDetail(context)
}

/** The passes list's row for no passes, as the list adapter asks for it. */
object PassesStateMapper {
    /**
     * isBuyEnabled and context go unchanged to EmptyPassState.toPassesState.
     */
    fun toPassesState(state: PassState.EmptyPassState, isBuyEnabled: Boolean, context: Context): ActionItemUiState =
        state.toPassesState(isBuyEnabled, context)
}
