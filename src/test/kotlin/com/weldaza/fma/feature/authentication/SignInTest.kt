/*
 * Robolectric tests that sign in through the authentication screen against a local StudioServer
 * and then read the resulting session from the Koin graph. Each test starts the server in
 * startBackend and points the app at it, and stopBackend tears everything down in reverse.
 * openSignIn builds the activity in LOGIN mode and keeps its controller so teardown can end its
 * lifecycle. The signIn extension types the credentials, taps the button and pumps the main looper
 * until the form settles. Assertions then check the next started activity, the error view and
 * AuthTokenManager.
 */
package com.weldaza.fma.feature.authentication

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.IntentCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.AuthTokenManager
import backend.StudioServer
import com.weldaza.fma.R
import com.weldaza.fma.feature.navigation.MainNavigationActivity
import org.junit.After
import com.launchdarkly.sdk.android.LDClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import net.openid.appauth.AuthorizationManagementActivity
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import credentials.CredentialsManager
import storage.GymIdStorage
import testsupport.closeScreens
import testsupport.idleUntil
import testsupport.openMainTabs
import testsupport.pickLocation

/**
 * Sign-in as the app wires it (its Application, Koin graph and the authentication screens) against
 * the backend stand-in's token endpoint, and the third-party button: the identity provider's page is
 * opened for a code; with nothing to open it the sign-in is refused, and coming back without signing in
 * returns to the form.
 */
@RunWith(AndroidJUnit4::class)
class SignInTest {

    private lateinit var server: StudioServer
    private lateinit var controller: ActivityController<AuthenticationActivity>

    @Before
    fun startBackend() {
        // A fresh server per test, kept so stopBackend can stop the same instance after the
        // screens are closed.
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopBackend() {
        // The fresh-install test never calls openSignIn, so the controller may be unset; reading
        // it then would throw UninitializedPropertyAccessException. pause, stop and destroy follow
        // the order Android ends an activity in.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        closeScreens()
        server.stop()
    }

    private fun openSignIn(): AuthenticationActivity {
        // The screen's arguments travel as an AuthenticationArgs bundle in LOGIN mode, the same
        // extras a caller would put on the intent.
        val intent = Intent(ApplicationProvider.getApplicationContext(), AuthenticationActivity::class.java)
            .putExtras(AuthenticationArgs(AuthenticationActivity.StartMode.LOGIN).toBundle())
        // setup() runs create, start and resume, so the form's views exist when the test looks
        // them up; the controller is stored for teardown.
        controller = Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup()
        return controller.get()
    }

    /** Types the credentials, taps sign in and lets the request and its reply run to the end. */
    private fun AuthenticationActivity.signIn(user: String, password: String) {
        ActivityCompat.requireViewById<EditText>(this, R.id.membershipNumberInput).setText(user)
        ActivityCompat.requireViewById<EditText>(this, R.id.passwordInput).setText(password)
        ActivityCompat.requireViewById<Button>(this, R.id.signInButton).performClick()
        // Looked up once, since the same view is polled on every pass of the loop below.
        val progress = ActivityCompat.requireViewById<View>(this, R.id.signInProgress)
        // A 15 second cap: if the form never settles, the loop ends anyway and the test's own
        // assertions report what state it reached.
        val deadline = System.currentTimeMillis() + 15_000
        do {
            // The real-time sleep leaves other threads time to post their results, and idle() then
            // runs what Robolectric's paused main looper holds. As a do-while it always idles at
            // least once, so an empty password, which never shows progress, still ends after one
            // pass with its error set.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        } while ((progress.visibility == View.VISIBLE || !ActivityCompat.requireViewById<Button>(this, R.id.signInButton).isEnabled) &&
            System.currentTimeMillis() < deadline
        )
    }

    /**
     * Resolved from Koin on every read rather than once, so each assertion sees the graph the app
     * under test is using.
     */
    private val authTokenManager: AuthTokenManager
        get() = KoinJavaComponent.get(AuthTokenManager::class.java)

    @Test
    fun signingInWithTheSeededAccountOpensTheMainTabs() {
        val activity = openSignIn()

        activity.signIn(server.username, server.password)

        // nextStartedActivity removes the intent it returns from the shadow's queue, so it is read
        // once and kept.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainNavigationActivity::class.java.name, next?.component?.className)
        assertTrue(activity.isFinishing)
        // Being logged in is also checked, so a navigation that left no session would still fail.
        assertTrue(authTokenManager.isLoggedIn())
        // The feature flags are asked for the signed-in user: LaunchDarkly was started.
        LDClient.get()
    }

    @Test
    fun aFreshInstallSignedInOnTheSignInScreenGetsTheStudioItShowsAndItsClientThere() {
        // The same credentials object is read before and after the location pick, so the two
        // groups of assertions compare its values as they change.
        val credentials = CredentialsManager.getInstance(ApplicationProvider.getApplicationContext())
        // Nothing picked yet: the app settles on the location Home shows (the last listed) and its gym.
        val main = server.openMainTabs("Harbor Eastside")
        // The client id is a wrapper read through a safe call, so a missing client compares as
        // null and fails against the expected string.
        assertEquals(listOf("5001", "2", "100077"), listOf(credentials.getSiteId(), credentials.getStudioId(), credentials.getSubscriberClientId()?.value))
        // The selected gym id is kept as a Long and follows the studio id just asserted.
        assertEquals(2L, KoinJavaComponent.get<GymIdStorage>(GymIdStorage::class.java).getSelectedGymId())

        // A location picked in Home's quick picker stores its own site and location, and the client there.
        pickLocation(main, "Harbor Downtown")
        // Only the studio id changes with the pick; the site and client id stay the same.
        assertEquals(listOf("5001", "1", "100077"), listOf(credentials.getSiteId(), credentials.getStudioId(), credentials.getSubscriberClientId()?.value))
        assertEquals(1L, KoinJavaComponent.get<GymIdStorage>(GymIdStorage::class.java).getSelectedGymId())
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndStaysOnSignIn() {
        val activity = openSignIn()

        // The server rejects the password, so the form shows its unauthorized message rather than
        // the missing-fields one.
        activity.signIn(server.username, "not-the-password")

        val error = ActivityCompat.requireViewById<TextView>(activity, R.id.signInError)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(activity.getString(R.string.auth_sign_in_unauthorized), error.text.toString())
        // No activity may have been started: the user stays on the form.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
        assertFalse(authTokenManager.isLoggedIn())
    }

    @Test
    fun anEmptyPasswordAsksForItWithoutSigningIn() {
        val activity = openSignIn()

        // With an empty field the form refuses before any request is sent, so the missing-fields
        // text is shown.
        activity.signIn(server.username, "")

        val error = ActivityCompat.requireViewById<TextView>(activity, R.id.signInError)
        assertEquals(activity.getString(R.string.auth_sign_in_missing_fields), error.text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(authTokenManager.isLoggedIn())
    }

    /**
     * These helpers look the view up again on every call, so each check reads its current state.
     */
    private fun Activity.thirdPartyButton(): Button = ActivityCompat.requireViewById(this, R.id.thirdPartySignInButton)
    private fun Activity.signInError(): TextView = ActivityCompat.requireViewById(this, R.id.signInError)

    @Test
    fun withNothingToOpenTheProviderPageTheSignInIsRefused() {
        val activity = openSignIn()

        activity.thirdPartyButton().performClick()

        // No activity is registered to open the provider's page, so the click ends in the error
        // being shown.
        idleUntil { activity.signInError().visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.auth_third_party_failed), activity.signInError().text.toString())
        // The button is enabled again after the failure, so the user can try once more.
        assertTrue(activity.thirdPartyButton().isEnabled)
        assertNull(authTokenManager.getAccessToken())
    }

    @Test
    fun comingBackFromTheProviderWithoutSigningInReturnsToTheForm() {
        val activity = openSignIn()
        // A browser activity is registered with Robolectric's package manager so the provider's
        // page has something to open.
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        // The filter has ACTION_VIEW, the DEFAULT and BROWSABLE categories and the http and https
        // schemes, which is what a web link resolves against.
        shadowOf(activity.packageManager).addIntentFilterForActivity(
            browser,
            IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addCategory(Intent.CATEGORY_BROWSABLE)
                addDataScheme("http")
                addDataScheme("https")
            },
        )
        // The package is given a signature because browser selection reads the signatures from the
        // package info it finds.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(browser.packageName).signatures = arrayOf(Signature("01"))

        activity.thirdPartyButton().performClick()

        // peek leaves the intent queued; the next line then takes it off the queue.
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val opened = shadowOf(activity).nextStartedActivityForResult
        // The page is not opened directly: AppAuth's AuthorizationManagementActivity is started,
        // and it carries the browser intent in its authIntent extra.
        assertEquals(AuthorizationManagementActivity::class.java.name, opened.intent.component?.className)
        val page = IntentCompat.getParcelableExtra(opened.intent, "authIntent", Intent::class.java)!!.data.toString()
        assertTrue(page.contains("connect/authorize"))
        // response_type=code shows an authorization code request to the provider's authorize
        // endpoint.
        assertTrue(page.contains("response_type=code"))
        // While the provider's page is open the button stays disabled, so a second tap cannot
        // start a second request.
        assertTrue(!activity.thirdPartyButton().isEnabled)

        // A cancelled result delivered for the same intent, as if the user came back without
        // signing in.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null)

        // Once the cancellation is handled the button is enabled again; the hidden error and the
        // null token show it was treated as a return, not a failure.
        idleUntil { activity.thirdPartyButton().isEnabled }
        assertEquals(View.GONE, activity.signInError().visibility)
        assertNull(authTokenManager.getAccessToken())
    }
}
