/*
 * Builds UserViewModel instances directly, with no server or Koin. setUsers feeds a list, and the
 * tests read the LiveData for the selected user, its visibility, whether selection is enabled and
 * the list posted when the selector is clicked.
 */
package com.weldaza.fma.feature.familyaccounts.presentation

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

/** The selected user and when the user selection may open. */
@RunWith(AndroidJUnit4::class)
class UserViewModelTest {

    private val owner = UserIdentityState(IdentityUserId("1"), "Ann", "Ann Lee", "AL")
    private val child = UserIdentityState(IdentityUserId("2"), "Bo", "Bo Lee", "BL", isRelated = true)

    @Test
    fun selectionOpensOnlyWhenThereIsSomeoneToChoose() {
        val viewModel = UserViewModel()
        viewModel.setUsers(listOf(owner))
        assertEquals(owner, viewModel.userState.value)
        assertEquals(true, viewModel.userVisible.value)
        // A single user leaves nothing to choose, so selection is off and a click posts no list.
        assertEquals(false, viewModel.userSelectionEnabled.value)
        viewModel.onUserSelectorClicked()
        assertNull(viewModel.openUserSelection().value)

        viewModel.setUsers(listOf(owner, child))
        assertEquals(true, viewModel.userSelectionEnabled.value)
        viewModel.onUserSelectorClicked()
        // With two users the click posts the whole list, in the order given.
        assertEquals(listOf(owner, child), viewModel.openUserSelection().value)
    }

    @Test
    fun selectingAUserMarksOnlyThatUserAndIgnoresUnknownIds() {
        val viewModel = UserViewModel()
        viewModel.setUsers(listOf(owner, child))

        viewModel.selectUser(IdentityUserId("2"))
        // Only the chosen user carries isSelected: the flags read [false, true].
        assertEquals(child.copy(isSelected = true), viewModel.userState.value)
        assertEquals(listOf(false, true), viewModel.users.value!!.map { it.isSelected })

        // An id not in the list is ignored, and user 2 stays selected.
        viewModel.selectUser(IdentityUserId("9"))
        assertEquals(IdentityUserId("2"), viewModel.userState.value!!.userId)

        // An empty list clears the selected user and hides it.
        viewModel.setUsers(emptyList())
        assertNull(viewModel.userState.value)
        assertEquals(false, viewModel.userVisible.value)
    }
}
