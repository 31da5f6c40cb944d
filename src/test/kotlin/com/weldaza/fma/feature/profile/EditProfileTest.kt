package com.weldaza.fma.feature.profile

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.AuthTokenManager
import app.data.repository.DataSource2
import app.data.repository.SubscriberProfileRepository
import backend.StudioServer
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import app.params.ClassSummary
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import storage.GymIdStorage
import testsupport.idleUntil

/**
 * The profile edit screen as the profile tab opens it, against the backend stand-in: a field edited
 * and saved is what the server then answers; a field the studio requires, left blank, is marked and
 * keeps the screen open with the reason, and the stored profile stays as it was.
 */
@RunWith(AndroidJUnit4::class)
class EditProfileTest {

    private lateinit var server: StudioServer

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
        val koin = GlobalContext.get()
        koin.get<GymIdStorage>().setSelectedGymId(1)
        val tokens = koin.get<AuthTokenManager>()
        val signIn = CoroutineScope(Dispatchers.IO).async {
            tokens.login(ClassSummary(code = server.username, description = server.password, timestamp = 0L))
        }
        idleUntil { signIn.isCompleted }
        signIn.getCompletionExceptionOrNull()?.let { throw it }
    }

    @After
    fun tearDown() = server.stop()

    private fun storedProfile() = runBlocking {
        GlobalContext.get().get<SubscriberProfileRepository>().getSubscriberProfile(
            IdentityUserId("user-77"), SiteId(5001), DataSource2.RemoteSourceNoCache
        )!!
    }

    private fun openEditor(): Activity {
        val intent = ProfileEditActivity.newIntent(ApplicationProvider.getApplicationContext())
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java, intent).setup().get()
        idleUntil { activity.requireViewById<EditText>(R.id.edit_profile_first_name).text.isNotEmpty() }
        return activity
    }

    @Test
    fun anEditedFieldIsSavedAndReadBack() {
        val activity = openEditor()
        assertEquals("Jamie", activity.requireViewById<EditText>(R.id.edit_profile_first_name).text.toString())
        assertEquals("Portland", activity.requireViewById<EditText>(R.id.edit_profile_city).text.toString())

        activity.requireViewById<EditText>(R.id.edit_profile_city).setText("Salem")
        activity.requireViewById<Button>(R.id.edit_profile_save).performClick()
        idleUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Salem", storedProfile().city)
        assertEquals("Jamie", storedProfile().firstName)
    }

    @Test
    fun aRequiredFieldLeftBlankIsMarkedAndNotSaved() {
        val activity = openEditor()
        val city = activity.requireViewById<EditText>(R.id.edit_profile_city)
        city.setText("")
        activity.requireViewById<Button>(R.id.edit_profile_save).performClick()
        val error = activity.requireViewById<TextView>(R.id.edit_profile_error)
        idleUntil { error.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, error.visibility)
        assertNotNull(city.error)
        assertNull(activity.requireViewById<EditText>(R.id.edit_profile_first_name).error)
        assertFalse(activity.isFinishing)
        assertEquals("Portland", storedProfile().city)
    }

    @Test
    fun theCacheKeepsOnlyWhatTheServerAccepted() = runBlocking {
        val repository = GlobalContext.get().get<SubscriberProfileRepository>()
        val user = IdentityUserId("user-77")
        val site = SiteId(5001)
        val profile = repository.getSubscriberProfile(user, site, DataSource2.NoCachePolicy)!!
        // RemoteSource answers from the cache alone.
        assertEquals(profile, repository.getSubscriberProfile(user, site, DataSource2.RemoteSource))

        val refused = runCatching { repository.saveSubscriberProfile(profile.copy(email = "nobody")) }
        assertTrue(refused.isFailure)
        assertEquals("jamie.rivera@example.com", repository.getSubscriberProfile(user, site, DataSource2.RemoteSource)!!.email)

        repository.saveSubscriberProfile(profile.copy(mobilePhone = "555-0199"))
        assertEquals("555-0199", repository.getSubscriberProfile(user, site, DataSource2.RemoteSource)!!.mobilePhone)
    }
}
