/*
 * Exercises the profile editor against a StudioServer started with the seeded client logged in.
 * openEditor builds the editor activity and takes the single form fragment from its nav host.
 * Tests then edit fields, call refreshAfterLoad to submit, and wait for the activity to finish.
 * The profile is read back from the Koin SubscriberProfileRepository to see what the server
 * stored. The last test works on the repository alone, to show how its cache follows accepted and
 * refused saves.
 */
package com.weldaza.fma.feature.profile

import android.app.Activity
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.textfield.TextInputLayout
import app.data.repository.DataSource2
import app.data.repository.SubscriberProfileRepository
import backend.StudioServer
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.idleUntil
import testsupport.logInSeededClient

/**
 * The profile edit screen as the profile tab opens it (EditProfileActivity hosting
 * EditProfileFragment), against the backend stand-in: the form shows the client's fields and the
 * studio's pickers; a field edited and a state picked are, once saved, what the server answers.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class EditProfileTest {

    private lateinit var server: StudioServer

    @Before
    fun setUp() {
        // The app is pointed at this server before login, so the login and every later call reach
        // it.
        server = StudioServer.start().pointAppHere()
        server.logInSeededClient()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Reads the seeded account's profile for its user and site with RemoteSourceNoCache; the !!
     * fails the test when no profile comes back.
     */
    private fun storedProfile() = runBlocking {
        GlobalContext.get().get<SubscriberProfileRepository>().getSubscriberProfile(
            IdentityUserId("user-77"), SiteId(5001), DataSource2.RemoteSourceNoCache
        )!!
    }

    /** The profile editor as the Profile tab opens it, and its form. */
    private fun openEditor(): Pair<AppCompatActivity, EditProfileFragment> {
        val intent = ProfileEditActivity.newIntent(ApplicationProvider.getApplicationContext())
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java, intent).setup().get() as AppCompatActivity
        val host = activity.supportFragmentManager.findFragmentById(R.id.edit_profile_nav_host) as NavHostFragment
        // The nav host must hold exactly one fragment, the form; single() fails otherwise.
        return activity to host.childFragmentManager.fragments.single() as EditProfileFragment
    }

    @Test
    fun theFormShowsTheClientAndAnEditAndAPickedStateAreSaved() {
        val (activity, fragment) = openEditor()
        val view = fragment.requireView()
        val city = view.requireViewById<EditText>(R.id.city_input)
        val state = view.requireViewById<AutoCompleteTextView>(R.id.state_input)
        // Both fields fill only after the profile and the studio's state list have loaded.
        idleUntil { city.text.isNotEmpty() && state.text.isNotEmpty() }

        assertEquals("Portland", city.text.toString())
        assertTrue(view.requireViewById<TextView>(R.id.user_name).text.contains("Jamie"))
        assertEquals("jamie.rivera@example.com", view.requireViewById<TextView>(R.id.user_email_address).text.toString())
        assertTrue(state.text.contains("Oregon"))

        // Pick Washington from the state picker, as a tap on its drop-down row does.
        val adapter = state.adapter
        val washington = (0 until adapter.count).first { adapter.getItem(it).toString().contains("Washington") }
        // Only the position is passed; the parent, the view and the id are null and 0.
        state.onItemClickListener.onItemClick(null, null, washington, 0)
        city.setText("Salem")
        // This submits the form; the activity finishing with RESULT_OK is what marks a save the
        // server accepted.
        fragment.refreshAfterLoad()
        idleUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Salem", storedProfile().city)
        // The picked row, Washington, is stored as the code WA.
        assertEquals("WA", storedProfile().state)
        assertEquals("Jamie", storedProfile().firstName)
    }

    @Test
    fun anEditTypedAtOnceStaysAndOneSavedWhileItsThrottleIsPendingIsKept() {
        val (activity, fragment) = openEditor()
        val view = fragment.requireView()
        val city = view.requireViewById<EditText>(R.id.city_input)
        idleUntil { city.text.isNotEmpty() }

        // Typed as soon as the editor shows, the city is still there once the updates have run.
        city.setText("Eugene")
        // Two seconds of wall clock pass while idleUntil runs the main looper, so the pending
        // field updates get to run.
        val later = System.currentTimeMillis() + 2_000
        idleUntil { System.currentTimeMillis() > later }
        assertEquals("Eugene", city.text.toString())
        // The phone is saved at once, its update still waiting out the throttle.
        view.requireViewById<EditText>(R.id.cell_phone_input).setText("555-0188")
        // Submitted at once after the phone change, without waiting out the throttle.
        fragment.refreshAfterLoad()
        idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Eugene", storedProfile().city)
        assertEquals("555-0188", storedProfile().mobilePhone)
    }

    @Test
    fun anEmptiedRequiredFieldShowsItsErrorAndTheEditorStays() {
        val (activity, fragment) = openEditor()
        val city = fragment.requireView().requireViewById<EditText>(R.id.city_input)
        idleUntil { city.text.isNotEmpty() }

        // The studio requires the city.
        city.setText("")
        fragment.refreshAfterLoad()
        val cityLayout = fragment.requireView().requireViewById<TextInputLayout>(R.id.city_layout)
        idleUntil { cityLayout.error != null }

        // Refused locally: the field shows the error, the editor stays open and the server keeps
        // Portland.
        assertEquals(activity.getString(R.string.profile_field_needs_attention), cityLayout.error.toString())
        assertEquals("", city.text.toString())
        assertFalse(activity.isFinishing)
        assertEquals("Portland", storedProfile().city)
    }

    @Test
    fun theCacheKeepsOnlyWhatTheServerAccepted() = runBlocking {
        val repository = GlobalContext.get().get<SubscriberProfileRepository>()
        val user = IdentityUserId("user-77")
        val site = SiteId(5001)
        // The RemoteSource read below returns this same profile, so this read is what left it in
        // the cache.
        val profile = repository.getSubscriberProfile(user, site, DataSource2.NoCachePolicy)!!
        // RemoteSource answers from the cache alone.
        assertEquals(profile, repository.getSubscriberProfile(user, site, DataSource2.RemoteSource))

        // The server refuses a malformed email, the save throws, and runCatching keeps the
        // failure.
        val refused = runCatching { repository.saveSubscriberProfile(profile.copy(email = "nobody")) }
        assertTrue(refused.isFailure)
        // The refused value never reached the cache, which still holds the old email.
        assertEquals("jamie.rivera@example.com", repository.getSubscriberProfile(user, site, DataSource2.RemoteSource)!!.email)

        // An accepted save shows in the next RemoteSource read with no new fetch.
        repository.saveSubscriberProfile(profile.copy(mobilePhone = "555-0199"))
        assertEquals("555-0199", repository.getSubscriberProfile(user, site, DataSource2.RemoteSource)!!.mobilePhone)
    }
}
