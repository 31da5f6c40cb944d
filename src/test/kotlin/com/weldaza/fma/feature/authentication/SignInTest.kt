package com.weldaza.fma.feature.authentication

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.AuthTokenManager
import backend.StudioServer
import com.weldaza.fma.R
import com.weldaza.fma.feature.navigation.MainNavigationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Sign-in as the app wires it (its Application, Koin graph and the authentication screens) against
 * the backend stand-in's token endpoint.
 */
@RunWith(AndroidJUnit4::class)
class SignInTest {

    private lateinit var server: StudioServer
    private lateinit var controller: ActivityController<AuthenticationActivity>

    @Before
    fun startBackend() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopBackend() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        server.stop()
    }

    private fun openSignIn(): AuthenticationActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), AuthenticationActivity::class.java)
            .putExtras(AuthenticationArgs(AuthenticationActivity.StartMode.LOGIN).toBundle())
        controller = Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup()
        return controller.get()
    }

    /** Types the credentials, taps sign in and lets the request and its reply run to the end. */
    private fun AuthenticationActivity.signIn(user: String, password: String) {
        ActivityCompat.requireViewById<EditText>(this, R.id.membershipNumberInput).setText(user)
        ActivityCompat.requireViewById<EditText>(this, R.id.passwordInput).setText(password)
        ActivityCompat.requireViewById<Button>(this, R.id.signInButton).performClick()
        val progress = ActivityCompat.requireViewById<View>(this, R.id.signInProgress)
        val deadline = System.currentTimeMillis() + 15_000
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        } while ((progress.visibility == View.VISIBLE || !ActivityCompat.requireViewById<Button>(this, R.id.signInButton).isEnabled) &&
            System.currentTimeMillis() < deadline
        )
    }

    private val authTokenManager: AuthTokenManager
        get() = KoinJavaComponent.get(AuthTokenManager::class.java)

    @Test
    fun signingInWithTheSeededAccountOpensTheMainTabs() {
        val activity = openSignIn()

        activity.signIn(server.username, server.password)

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainNavigationActivity::class.java.name, next?.component?.className)
        assertTrue(activity.isFinishing)
        assertTrue(authTokenManager.isLoggedIn())
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndStaysOnSignIn() {
        val activity = openSignIn()

        activity.signIn(server.username, "not-the-password")

        val error = ActivityCompat.requireViewById<TextView>(activity, R.id.signInError)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(activity.getString(R.string.auth_sign_in_unauthorized), error.text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
        assertFalse(authTokenManager.isLoggedIn())
    }

    @Test
    fun anEmptyPasswordAsksForItWithoutSigningIn() {
        val activity = openSignIn()

        activity.signIn(server.username, "")

        val error = ActivityCompat.requireViewById<TextView>(activity, R.id.signInError)
        assertEquals(activity.getString(R.string.auth_sign_in_missing_fields), error.text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(authTokenManager.isLoggedIn())
    }
}
