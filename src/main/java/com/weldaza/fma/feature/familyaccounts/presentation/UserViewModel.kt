package com.weldaza.fma.feature.familyaccounts.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/**
 * The user a screen acts for: the signed-in account owner or one of the family members related to
 * it. The screens show the selected user and, when there is more than one user to choose from, let
 * the client open the user selection.
 */
internal class UserViewModel : ViewModel() {

    private val mutableUsers = MutableLiveData<List<UserIdentityState>>(emptyList())
    val users: LiveData<List<UserIdentityState>> = mutableUsers

    private val mutableUserState = MutableLiveData<UserIdentityState?>()

    /** The selected user, or null while no user is signed in. */
    val userState: LiveData<UserIdentityState?> = mutableUserState

    private val mutableUserVisible = MutableLiveData(false)

    /** True while there is a user to show. */
    val userVisible: LiveData<Boolean> = mutableUserVisible

    private val mutableUserSelectionEnabled = MutableLiveData(false)

    /** True when the client can choose between users (the owner has related users). */
    val userSelectionEnabled: LiveData<Boolean> = mutableUserSelectionEnabled

    private val openUserSelection = SingleLiveEvent<List<UserIdentityState>>()

    /** The users to choose from, each time the user selector is tapped and selection is enabled. */
    fun openUserSelection(): LiveData<List<UserIdentityState>> = openUserSelection

    /**
     * Shows [users]: the one marked selected, else the first (the account owner). An empty list
     * means no one is signed in.
     */
    fun setUsers(users: List<UserIdentityState>) {
        mutableUsers.value = users
        val selected = users.firstOrNull { it.isSelected } ?: users.firstOrNull()
        mutableUserState.value = selected
        mutableUserVisible.value = selected != null
        mutableUserSelectionEnabled.value = users.size > 1
    }

    /** Selects the user with [userId]; an id not among the users changes nothing. */
    fun selectUser(userId: IdentityUserId) {
        val users = mutableUsers.value.orEmpty()
        if (users.none { it.userId == userId }) return
        setUsers(users.map { it.copy(isSelected = it.userId == userId) })
    }

    fun onUserSelectorClicked() {
        if (mutableUserSelectionEnabled.value == true) {
            openUserSelection.value = mutableUsers.value.orEmpty()
        }
    }
}
