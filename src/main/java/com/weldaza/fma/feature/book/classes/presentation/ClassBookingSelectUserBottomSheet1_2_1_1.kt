package com.weldaza.fma.feature.book.classes.presentation

import androidx.compose.runtime.MutableState
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState

internal class ClassBookingSelectUserBottomSheet1_2_1_1(
    private val user: UserIdentityState,
    private val onUserSelected: (IdentityUserId) -> Unit,
    private val guestInputExpanded: MutableState<Boolean>,
) : Function0<Unit> {
    /**
     * A guest only opens the guest input and never reports a selection here; any other user closes
     * that input first and is then passed on as selected.
     */
    override fun invoke() {
        if (user.isGuest) {
            setGuestInputExpanded(
                guestInputExpanded,
                true
            )
        } else {
            setGuestInputExpanded(
                guestInputExpanded,
                false
            )
            onUserSelected(user.userId)
        }
    }
}
