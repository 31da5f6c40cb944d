/*
 * Opens the main tabs in an h1200dp configuration and takes the activity-scoped UserViewModel. The
 * test replaces its users with the owner plus a built family member, then navigates to
 * userSelectionFragment with the class-details screen id and taps the second row. Because the view
 * model is taken with ViewModelProvider(activity), this is the instance whose currentUserId the
 * assertions read after the tap.
 */
package com.weldaza.fma.feature.familyaccounts.presentation

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.analytics.AnalyticsConstants
import backend.StudioServer
import com.weldaza.fma.R
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testsupport.idleUntil
import testsupport.openMainTabs
import testsupport.closeScreens

/**
 * The user selection in the main navigation (the attendee choice of class details): it lists the
 * account owner and the family members, and picking one selects them for the screen below and
 * closes the selection.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class UserSelectionFragmentTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        closeScreens()
        server.stop()
    }

    @Test
    fun pickingAFamilyMemberSelectsThemAndCloses() {
        val activity = server.openMainTabs() as FragmentActivity
        val users = ViewModelProvider(activity)[UserViewModel::class.java]
        // Waits until the view model has posted a user, so users holds the owner before first() is
        // read.
        idleUntil { users.userState.value != null }
        val owner = users.users.value!!.first()
        val member = UserIdentityState(IdentityUserId("family-1"), "Mia", "Mia Rivers", "MR", isRelated = true)
        // The list order fixes the rows: the owner is row 0 and the member row 1.
        users.setUsers(listOf(owner, member))

        val nav = (activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment).navController
        nav.navigate(R.id.userSelectionFragment, UserSelectionFragmentArgs(AnalyticsConstants.ScreenId.classDetails).toBundle())
        // Waits until both rows are laid out, so getChildAt(1) below exists.
        idleUntil { activity.findViewById<RecyclerView>(R.id.user_selection_list)?.childCount == 2 }
        assertTrue(users.currentUserId == owner.userId)

        // Row 1 is the family member, following the order given to setUsers.
        activity.findViewById<RecyclerView>(R.id.user_selection_list)!!.getChildAt(1).performClick()

        // The pick closes the selection; the back stack then shows navigation_home.
        idleUntil { nav.currentDestination?.id != R.id.userSelectionFragment }
        assertEquals(member.userId, users.currentUserId)
        assertEquals(R.id.navigation_home, nav.currentDestination?.id)
    }
}
