package com.weldaza.fma.feature.location.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState
import app.service.viewdata.ServiceSelectionBottomSheetViewData

/**
 * Builds the user-selection sheet whose callback reopens service selection for the chosen user. It
 * also closes the current sheet.
 */
internal class ServiceSelectionSheetAction(
    private val users: List<UserIdentityState>?,
    private val fragment: Fragment,
    private val dismiss: () -> Unit,
    private val onUserSelected: (IdentityUserId) -> Unit,
    private val viewData: LiveData<ServiceSelectionBottomSheetViewData?>,
    private val user: LiveData<UserIdentityState?>,
    private val hasRelatedUsers: Boolean,
    private val showDuration: Boolean,
    private val onShowUserSelectionClick: () -> Unit,
    private val onPrimaryButtonClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // With no user list there is nothing to pick from, so neither the sheet is shown nor the
        // current one dismissed.
        if (users == null) return
        fragment.showUserSelectionBottomSheet(
            users = users,
            onUserSelected = ServiceSelectionUserSelected(
                onUserSelected = onUserSelected,
                fragment = fragment,
                viewData = viewData,
                user = user,
                users = users,
                hasRelatedUsers = hasRelatedUsers,
                showDuration = showDuration,
                onShowUserSelectionClick = onShowUserSelectionClick,
                onPrimaryButtonClick = onPrimaryButtonClick
            )
        )
        // Dismissal comes after the new sheet is requested, so the fragment is still usable when
        // showing it.
        dismiss()
    }
}
