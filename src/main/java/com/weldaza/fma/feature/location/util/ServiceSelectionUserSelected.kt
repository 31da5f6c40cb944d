package com.weldaza.fma.feature.location.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState
import app.service.viewdata.ServiceSelectionBottomSheetViewData

/** User picked in the service selection sheet: notifies the caller and reopens the sheet with that user selected. */
private class ServiceSelectionUserSelected(
    private val onUserSelected: (IdentityUserId) -> Unit,
    private val fragment: Fragment,
    private val viewData: LiveData<ServiceSelectionBottomSheetViewData>,
    private val user: LiveData<UserIdentityState?>,
    private val users: List<UserIdentityState>,
    private val hasRelatedUsers: Boolean,
    private val showDuration: Boolean,
    private val onShowUserSelectionClick: () -> Unit,
    private val onPrimaryButtonClick: () -> Unit
) : (IdentityUserId) -> Unit {
    override fun invoke(p1: IdentityUserId) {
        // The caller is notified before the sheet is rebuilt, so its own state already holds the
        // new user.
        onUserSelected(p1)
        // Reopens the sheet with the same arguments and handlers, so later picks in the new sheet
        // run this same path again.
        fragment.showServiceSelectionBottomSheet(
            viewData = viewData,
            user = user,
            users = users.map { it.copy(isSelected = it.userId == p1) },
            hasRelatedUsers = hasRelatedUsers,
            showDuration = showDuration,
            onShowUserSelectionClick = onShowUserSelectionClick,
            onUserSelected = onUserSelected,
            onPrimaryButtonClick = onPrimaryButtonClick,
        )
    }
}
