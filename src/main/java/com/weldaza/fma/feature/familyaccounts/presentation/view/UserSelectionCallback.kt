/*
 * Acts as a plain function value, so a user list can call it with the chosen identity user id.
 */
package com.weldaza.fma.feature.familyaccounts.presentation.view

import android.widget.PopupWindow
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel

/** Selects the tapped user on the [region] screen and closes the popup it was picked in. */
internal class UserSelectionCallback(
    private val userViewModel: UserViewModel,
    private val region: String?,
    private val popupWindow: PopupWindow,
) : (IdentityUserId) -> Unit {
    override fun invoke(userId: IdentityUserId) {
        userViewModel.selectUser(userId, region)
        // Dismissal comes after the selection, so if selectUser throws, the popup stays open.
        popupWindow.dismiss()
    }
}
