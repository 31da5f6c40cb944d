package com.weldaza.fma.views.viewmodels

import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState
import util.pairWith

class UserFlowCombiner {
    suspend fun combine(
        userIdentityState: UserIdentityState,
        isSelected: Boolean
    ): Pair<UserIdentityState, Boolean> {
        // Does no combining work of its own; it only pairs the identity state with the selection
        // flag.
        return userIdentityState pairWith isSelected
    }
}
