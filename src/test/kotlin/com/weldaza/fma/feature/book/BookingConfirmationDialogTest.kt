/*
 * Checks that booking a class from its detail screen shows the confirmation dialog rather than the
 * success sheet when the Remote Config flag for the sheet is "false". Setup pauses the
 * Choreographer, sets the flag and starts the StudioServer. The test then adds a
 * ClassDetailFragment for class 9001, waits for it to load, taps the action button and reads the
 * dialog's compose semantics texts. It finishes by tapping "Done" through the nearest clickable
 * ancestor. Teardown closes the screens and then removes the flag, because the values map is
 * shared across tests in the same process.
 */
package com.weldaza.fma.feature.book

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.os.bundleOf
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.weldaza.fma.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import testsupport.latestDialogNodes
import testsupport.idleUntil
import testsupport.openMainTabs
import testsupport.closeScreens

/**
 * With the success sheet's flag turned off in Remote Config, booking a class from its detail shows
 * the booking confirmation dialog (BookingConfirmationContent) instead of the sheet.
 */
@RunWith(AndroidJUnit4::class)
class BookingConfirmationDialogTest {

    /**
     * Started fresh before each test and stopped after it, so no booking state carries over
     * between tests.
     */
    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        // The dialog's compose window asks for frames as the sheet's does (see BookClassTest).
        ShadowChoreographer.setPaused(true)
        // The flag is written before the server starts and any screen opens, so the booking path
        // reads "false" from its first lookup.
        remoteConfigValues()[SUCCESS_SHEET_FLAG] = "false"
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        // Screens are closed while the server is still up, so their pending calls do not meet a
        // stopped server.
        closeScreens()
        // The map belongs to the process-wide FirebaseRemoteConfig instance, so a key left behind
        // would change later tests.
        remoteConfigValues().remove(SUCCESS_SHEET_FLAG)
        server.stop()
    }

    @Test
    fun bookingAClassWithTheSheetOffShowsTheConfirmationDialogUntilDone() {
        val activity = openClass(9001L, "Vinyasa Flow")
        activity.requireViewById<Button>(R.id.class_detail_action).performClick()

        // The dialog appears asynchronously after the click, so the check waits for its title
        // before asserting anything.
        idleUntil { activity.getString(R.string.booking_success_title) in dialogTexts() }
        // The expected message embeds the class name that openClass waited for, so both texts must
        // come from class 9001.
        assertTrue(dialogTexts().containsAll(listOf("You're booked into Vinyasa Flow!", "Add to calendar", "Done")))

        click("Done")
        // Either no dialog at all or a dismissed one counts as done.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    private fun openClass(classId: Long, name: String): Activity {
        // The cast assumes the main tabs screen is an AppCompatActivity, because it needs
        // supportFragmentManager.
        val activity = server.openMainTabs() as AppCompatActivity
        val detail = ClassDetailFragment().apply {
            arguments = bundleOf("classInstanceId" to classId, "siteId" to 5001L, "region" to "schedule")
        }
        // commitNow attaches the fragment synchronously, so its views can be looked up straight
        // away.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, detail).commitNow()
        // The wait requires both the loaded name and a hidden progress view, so the action button
        // reflects the loaded class before it is clicked.
        idleUntil {
            activity.findViewById<TextView>(R.id.class_detail_name)?.text?.toString() == name &&
                activity.findViewById<View>(R.id.class_detail_progress)?.visibility == View.GONE
        }
        return activity
    }

    /**
     * Nodes without a Text property contribute nothing; a node with several text parts contributes
     * each part.
     */
    private fun dialogTexts(): List<String> =
        latestDialogNodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Taps the button around the text [label]. */
    private fun click(label: String) {
        // first throws NoSuchElementException when no dialog node shows the label, which fails the
        // test at once.
        var node: SemanticsNode? = latestDialogNodes().first { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label }
        }
        // The text node itself usually has no OnClick action, so the loop climbs to the first
        // ancestor that has one.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        // The !! operators fail the test if no ancestor takes clicks or if the action has no
        // lambda.
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * remoteConfigValues reaches the private "values" map of the FirebaseRemoteConfig singleton
     * through reflection, so writes go straight into the map that the config reads, and
     * BookAppointmentTest uses it as well.
     */
    companion object {
        const val SUCCESS_SHEET_FLAG = "android_enable_success_bottom_sheet"

        /** The stand-in Remote Config's values (it has no setter: it reads them once, from fma.remoteConfig). */
        @Suppress("UNCHECKED_CAST")
        fun remoteConfigValues(): MutableMap<String, String> =
            FirebaseRemoteConfig::class.java.getDeclaredField("values")
                .apply { isAccessible = true }
                .get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>
    }
}
