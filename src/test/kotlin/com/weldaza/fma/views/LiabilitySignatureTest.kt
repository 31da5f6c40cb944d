/*
 * Tests the liability waiver signature screen in Robolectric against a StudioServer for each test,
 * signed in as the seeded client. openScreen reaches the screen as the app does: it builds
 * EditProfileActivity, clicks its sign-waiver button and builds LiabilitySignatureActivity from
 * the intent that click started. A signature is drawn with raw touch events, and submit invokes
 * the private upload method by reflection. The result is read back from the server over HTTP with
 * the access token kept at setup.
 */
package com.weldaza.fma.views

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.AuthTokenManager
import backend.StudioServer
import com.mindbodyonline.android.views.SignatureView
import com.weldaza.fma.R
import com.weldaza.fma.feature.profile.EditProfileActivity
import org.json.JSONObject
import org.junit.After
import testsupport.logInSeededClient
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
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The liability waiver signature screen against the backend stand-in, opened from the profile edit
 * screen (the studio asks its app clients to sign): it names the selected studio, and a drawn
 * signature submitted is uploaded as the client's signed waiver; submitting without a signature
 * uploads nothing and keeps the screen open.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class LiabilitySignatureTest {

    private lateinit var server: StudioServer
    /**
     * Read once after sign-in and sent by waiverSigned as a bearer token; it is empty when no
     * token was stored.
     */
    private lateinit var accessToken: String

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
        server.logInSeededClient()
        // Taken from the Koin AuthTokenManager that the sign-in filled.
        accessToken = GlobalContext.get().get<AuthTokenManager>().getAccessToken()?.accessToken.orEmpty()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls up to 300 rounds, each advancing the main looper 20 ms and sleeping 10 ms of real
     * time, so at most about 6 s of looper time. It returns without failing when the condition
     * never holds, which leaves the failure to the assertions that follow.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 300) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /** Whether the stand-in holds a signed waiver of the seeded client. */
    private fun waiverSigned(): Boolean {
        // The site and client ids in the path are those of the seeded client, and the JSON field
        // Signed gives the answer.
        val connection = URL("${server.baseUrl}/sites/5001/clients/100077/liabilityWaiver").openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $accessToken")
        // Reading inputStream throws on an HTTP error status, and that fails the test.
        return JSONObject(connection.inputStream.bufferedReader().readText()).getBoolean("Signed")
    }

    /** The signature screen as the profile edit screen opens it. */
    private fun openScreen(): LiabilitySignatureActivity {
        val editor = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val signWaiver = editor.requireViewById<Button>(R.id.edit_profile_sign_waiver)
        // The test waits until the button is visible before clicking it.
        idleUntil { signWaiver.visibility == View.VISIBLE }
        signWaiver.performClick()
        // Robolectric records the started intent but does not launch it, so the test builds the
        // activity from that intent.
        val intent: Intent = shadowOf(editor).nextStartedActivity
        // visible() attaches the window, which the touch events and the isShown checks rely on.
        val activity = Robolectric.buildActivity(LiabilitySignatureActivity::class.java, intent).setup().visible().get()
        val title = activity.requireViewById<TextView>(R.id.textTitle)
        // The title fills in once the selected studio's name has loaded.
        idleUntil { title.text.isNotEmpty() }
        return activity
    }

    private fun sign(view: SignatureView) {
        // All three events share one down time, so they form a single stroke: a press, one move
        // and a release at three separate points.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60f, 40f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100f, 30f, 0))
    }

    /** The top bar's Submit action. */
    private fun submit(activity: LiabilitySignatureActivity) {
        // Reflection reaches the private upload method that the Submit action runs;
        // getDeclaredMethod throws if that method is not found.
        LiabilitySignatureActivity::class.java.getDeclaredMethod("upload").apply { isAccessible = true }.invoke(activity)
    }

    @Test
    fun aDrawnSignatureIsUploadedAsTheClientsSignedWaiver() {
        val activity = openScreen()
        assertEquals("Liability waiver for Harbor Downtown", activity.requireViewById<TextView>(R.id.textTitle).text.toString())

        sign(activity.signatureView)
        submit(activity)
        idleUntil { activity.isFinishing }

        // Checked again because idleUntil returns without failing on a timeout.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(waiverSigned())
    }

    @Test
    fun withoutASignatureNothingIsUploaded() {
        val activity = openScreen()
        submit(activity)
        // A fixed wait of 50 rounds, about 1 s of looper time, because a refusal shows only as
        // nothing happening and there is no condition to poll.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }

        assertFalse(activity.isFinishing)
        assertFalse(waiverSigned())
        // The screen asks for a signature.
        assertTrue(activity.getString(R.string.signature_tooltip_error) in shownTexts(activity.window.decorView))
    }

    /**
     * Only views whose whole parent chain is visible contribute, so hidden error texts in the
     * layout are not counted.
     */
    private fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
