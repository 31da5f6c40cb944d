/*
 * Starts a StudioServer, points the app at it and logs in the seeded client. The test then
 * resolves the profile interactors from Koin's global context and calls them as suspend functions
 * in runBlocking. SetRelatedUserIdentityInfo changes the selection. GetSelectedUserIdentityInfo,
 * GetSelectedRelatedProfileType and GetSelectedUserIdentityLabel reflect that change on their next
 * call, so each read must follow the set it checks.
 */
package com.weldaza.fma.feature.familyaccounts.domain.interactor

import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.profile.domain.ProfileType
import com.weldaza.fma.feature.profile.domain.UserIdentityInfo
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedRelatedProfileType
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedUserIdentityInfo
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedUserIdentityLabel
import kotlinx.coroutines.runBlocking
import model.UserIdentityWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import testsupport.logInSeededClient

/**
 * Family accounts: the app acts for the signed-in user until a related user is selected, then for
 * that user (a dependent when it has a custodian), and again for the signed-in user once cleared.
 */
@RunWith(AndroidJUnit4::class)
class SelectedRelatedUserTest {

    private lateinit var server: StudioServer

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
        server.logInSeededClient()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun selectingARelatedUserSwitchesWhoTheAppActsFor() = runBlocking {
        val koin = GlobalContext.get()
        val getSelected = koin.get<GetSelectedUserIdentityInfo>()
        val setRelated = koin.get<SetRelatedUserIdentityInfo>()
        // The double-bang fails the test if no user is selected right after login.
        val owner = getSelected()!!
        assertEquals(IdentityUserId(server.studio.seed.client.userId), owner.id)
        // With nothing chosen, the signed-in user reads as CUSTODIAN.
        assertEquals(ProfileType.CUSTODIAN, koin.get<GetSelectedRelatedProfileType>()())

        // Setting custodian to the owner's id is what makes this user read as DEPENDENT below.
        val child = UserIdentityInfo.ProfileData(IdentityUserId("user-78"), title = "Son", firstName = "Alex", custodian = owner.id)
        setRelated(UserIdentityWrapper(child))
        assertEquals(child, getSelected())
        assertEquals(ProfileType.DEPENDENT, koin.get<GetSelectedRelatedProfileType>()())
        // The label is the related user's title, not the first name.
        assertEquals("Son", koin.get<GetSelectedUserIdentityLabel>()())

        // A wrapper holding null clears the selection: the owner comes back and the label becomes
        // the empty string.
        setRelated(UserIdentityWrapper(null))
        assertEquals(owner, getSelected())
        assertEquals("", koin.get<GetSelectedUserIdentityLabel>()())
    }

    @Test
    fun theSeededAccountHasItsFamilyMemberAsRelatedUser() = runBlocking {
        // Relies on the seeded account having at least one related user.
        assertTrue(GlobalContext.get().get<HasRelatedUsers>()())
    }
}
