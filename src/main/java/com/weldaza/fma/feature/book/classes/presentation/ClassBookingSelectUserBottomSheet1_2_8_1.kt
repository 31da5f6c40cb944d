package com.weldaza.fma.feature.book.classes.presentation

import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState

internal class ClassBookingSelectUserBottomSheet1_2_8_1(
    private val onUserSelected: (IdentityUserId) -> Unit,
    private val user: UserIdentityState,
) : Function0<Unit> {
    /**
     * Reports the user unconditionally, without touching the guest input state.
     */
    override fun invoke() {
        onUserSelected(user.userId)
    }
}
