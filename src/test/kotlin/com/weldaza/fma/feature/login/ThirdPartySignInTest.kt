package com.weldaza.fma.feature.login

import android.app.Activity
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.AuthTokenManager
import backend.StudioServer
import com.weldaza.fma.R
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.idleUntil

/**
 * The sign-in screen's third-party button: the identity provider's page is opened for a code; with
 * nothing to open it the sign-in is refused, and coming back without signing in returns to the form.
 */
@RunWith(AndroidJUnit4::class)
class ThirdPartySignInTest {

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

    private fun Activity.button(): Button = ActivityCompat.requireViewById(this, R.id.thirdPartySignInButton)
    private fun Activity.error(): TextView = ActivityCompat.requireViewById(this, R.id.signInError)

    private val authTokenManager: AuthTokenManager
        get() = KoinJavaComponent.get(AuthTokenManager::class.java)

    @Test
    fun withNothingToOpenTheProviderPageTheSignInIsRefused() {
        val activity = openSignIn()

        activity.button().performClick()

        idleUntil { activity.error().visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.auth_third_party_failed), activity.error().text.toString())
        assertTrue(activity.button().isEnabled)
        assertNull(authTokenManager.getAccessToken())
    }

    @Test
    fun comingBackFromTheProviderWithoutSigningInReturnsToTheForm() {
        val activity = openSignIn()
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(
            browser,
            IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("http")
            },
        )

        activity.button().performClick()

        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val opened = shadowOf(activity).nextStartedActivityForResult
        assertTrue(opened.intent.data.toString().contains("connect/authorize"))
        assertTrue(opened.intent.data.toString().contains("response_type=code"))
        assertTrue(!activity.button().isEnabled)

        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null)

        idleUntil { activity.button().isEnabled }
        assertEquals(View.GONE, activity.error().visibility)
        assertNull(authTokenManager.getAccessToken())
    }
}
