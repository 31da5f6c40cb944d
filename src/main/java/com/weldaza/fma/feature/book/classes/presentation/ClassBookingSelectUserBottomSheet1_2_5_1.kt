package com.weldaza.fma.feature.book.classes.presentation

import androidx.compose.foundation.text.KeyboardActionScope
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState

internal class ClassBookingSelectUserBottomSheet1_2_5_1(
    private val onUserSelected: (IdentityUserId) -> Unit,
    private val user: UserIdentityState,
) : Function1<KeyboardActionScope, Unit> {
    /**
     * The keyboard action submits the same user as a tap does, whatever action the IME sends.
     */
    override fun invoke(keyboardActionScope: KeyboardActionScope) {
        onUserSelected(user.userId)
    }
}
