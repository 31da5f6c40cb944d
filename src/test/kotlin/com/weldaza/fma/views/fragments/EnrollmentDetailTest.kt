/*
 * Drives the main screen's Book tab through to an enrollment's detail against a StudioServer
 * started before each test and stopped after it, so every test works on freshly seeded data.
 * openPilatesFoundationsSeries picks the Book tab, its Enrollments page and the course's row. Each
 * test then reads the detail, presses its action button and checks both the screen and the
 * server's rosters and visits. row, pageTab and texts walk the view tree by hand, and the
 * idleUntil waits let each step go on only once the screen shows what the step before led to.
 */
package com.weldaza.fma.views.fragments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import backend.StudioSeed
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.weldaza.fma.R
import com.weldaza.fma.feature.familyaccounts.presentation.UserSelectionActivity
import com.weldaza.fma.feature.profile.EditProfileActivity
import com.weldaza.fma.feature.profile.EditProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.idleUntil
import testsupport.openMainTabs
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.TimeZone
import testsupport.closeScreens

/**
 * The enrollment detail screen as the Book tab opens it: a tapped row of the Enrollments page shows
 * the enrollment, and enrolling books the signed-in client in it against the backend stand-in, or the family
 * member chosen in the user selection.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class EnrollmentDetailTest {

    /**
     * Replaced in the profile test by a server with an altered seed; the teardown stops whichever
     * one is current.
     */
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
    fun anEnrollmentTappedOnTheBookTabShowsAndEnrollsTheClient() {
        val main = server.openMainTabs()
        // A device now in another zone than the studio's: the course's times are the studio's wall-clock times.
        val deviceZone = TimeZone.getDefault()
        // Picks a default zone unlike the studio's: a studio in Asia/Tokyo gets Europe/London, any
        // other gets Asia/Tokyo, so the checks below catch a screen that formats with the device
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone(if (studioZone().id == "Asia/Tokyo") "Europe/London" else "Asia/Tokyo"))
        try {
            enrollTheClient(main)
        } finally {
            // Restored in finally even when an assertion fails, since TimeZone.setDefault is
            // JVM-wide and would otherwise carry into later tests.
            TimeZone.setDefault(deviceZone)
        }
    }

    private fun enrollTheClient(main: Activity) {
        val activity = openPilatesFoundationsSeries(main)
        // The seed's start has no offset, so it is parsed as a LocalDateTime and pinned to the
        // studio's zone; every expected string below is built from this ZonedDateTime, not from
        // the device zone.
        val start = LocalDateTime.parse(server.studio.seed.enrollments.first { it.id == "enr-1" }.schedules.first().startDateTime).atZone(studioZone())
        // The short time style of the default locale, the same text the details list is expected
        // to hold.
        val startTime = start.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))

        idleUntil { activity.findViewById<TextView>(R.id.enrollment_title)?.text?.toString() == "Pilates Foundations Series" }
        // Where, when and with whom, as the enrollment's data names them.
        assertTrue("Harbor Downtown" in texts(activity.requireViewById(R.id.enrollment_details)))
        // With the device set to another zone, this checks that the details show the studio's
        // wall-clock time.
        assertTrue(startTime in texts(activity.requireViewById(R.id.enrollment_details)))
        assertEquals("Luis Ortega", activity.requireViewById<TextView>(R.id.staff_name).text.toString())
        val enroll = activity.requireViewById<Button>(R.id.enrollment_action_button)
        assertEquals(View.VISIBLE, enroll.visibility)
        assertEquals(activity.getString(R.string.enroll), enroll.text.toString())
        enroll.performClick()

        // The account has family members, so the confirmation names whom the booking is for.
        idleUntil { dialogTexts().any { it == activity.getString(R.string.booking_success_dialog_main_text_with_name, "Pilates Foundations Series", "Jamie") } }
        // The stand-in holds the client's booking now, and the screen offers it no more.
        assertTrue(server.studio.enrollmentRosters.getValue("enr-1").booked.isNotEmpty())
        // Checked on the view fetched before the click, so the booking must disable that very
        // button.
        assertFalse(enroll.isEnabled)
        // Closing the confirmation shares the enrollment booked, on its day at its time in the studio's zone.
        ShadowDialog.getLatestDialog().dismiss()
        // Started activities come off Robolectric's queue one at a time; any that is not a chooser
        // is dropped and the wait goes on until a chooser turns up, which is kept here.
        var chooser: Intent? = null
        idleUntil { shadowOf(activity.application).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }?.also { chooser = it } != null }
        // The one-argument getParcelableExtra is deprecated; EXTRA_INTENT holds the intent the
        // chooser wraps, whose EXTRA_TEXT is the shared message.
        @Suppress("DEPRECATION")
        val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        // The body takes the course, its location, the start date in medium style, and the short
        // time followed by the zone pattern z of the studio zone (for Asia/Tokyo, the time then
        // JST), so the shared text must also use the studio's zone.
        assertEquals(activity.getString(R.string.class_share_body, "Pilates Foundations Series", "Harbor Downtown",
            start.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)), startTime + " " + start.format(DateTimeFormatter.ofPattern("z"))), shared)

        // The staff row opens the teacher's details.
        activity.requireViewById<View>(R.id.enrollment_actions).performClick()
        // The staff detail is a destination of the main nav host, so the check reads that host's
        // controller rather than looking for a new activity.
        val navHost = (activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        idleUntil { navHost.navController.currentDestination?.id == R.id.staffDetailFragment }
    }

    @Test
    fun anEnrollmentBookedOnceTheProfileIsCompletedIsNotBookedAgainWhenTheScreenResumesLater() {
        // The client's profile lacks the city the studio requires.
        server.stop()
        // Restarts on the seed resource with the city entry cut out of its JSON text; the replace
        // must match that text exactly, comma and space included, or the profile keeps its city
        // and the test loses its premise.
        server = StudioServer.start(seed = StudioSeed.parse(StudioSeed::class.java.getResource(StudioSeed.RESOURCE)!!.readText()
            .replace("\"City\": \"Portland\", ", ""))).pointAppHere()
        // A second main screen built through a Robolectric controller, so the test can pause,
        // resume and destroy it as the editor comes and goes; the screen openMainTabs returns only
        // supplies its class and intent.
        val screen = server.openMainTabs().let { Robolectric.buildActivity(it.javaClass, it.intent).setup() }
        try {
            val activity = openPilatesFoundationsSeries(screen.get())
            idleUntil { activity.findViewById<TextView>(R.id.enrollment_title)?.text?.toString() == "Pilates Foundations Series" }
            activity.requireViewById<Button>(R.id.enrollment_action_button).performClick()
            // Asked to update the profile, the client opens the editor, gives the city and saves.
            idleUntil { activity.getString(R.string.enrollment_update_profile_message) in dialogTexts() }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            var edit: Intent? = null
            // Only a start-for-result aimed at EditProfileActivity is kept; its intent is needed
            // both to build the editor and to route the result back.
            idleUntil { shadowOf(activity).nextStartedActivityForResult?.intent?.takeIf { it.component?.className == EditProfileActivity::class.java.name }?.also { edit = it } != null }
            // Paused while the editor is in front, so the later resume replays the return to the
            // screen.
            screen.pause()
            // Built from the captured intent so the editor gets the extras the screen sent.
            val editor = Robolectric.buildActivity(EditProfileActivity::class.java, edit!!).setup().get()
            // The editor's nav host must hold exactly one fragment, the form; single fails on none
            // or several.
            val form = (editor.supportFragmentManager.findFragmentById(R.id.edit_profile_nav_host) as NavHostFragment)
                .childFragmentManager.fragments.single() as EditProfileFragment
            // The city is typed only after the user name shows, once the form has loaded the
            // profile.
            idleUntil { form.requireView().requireViewById<TextView>(R.id.user_name).text.contains("Jamie") }
            form.requireView().requireViewById<EditText>(R.id.city_input).setText("Portland")
            form.refreshAfterLoad()
            // The result is read only once the editor is finishing, so it is the final one.
            idleUntil { editor.isFinishing }
            // Two activities built apart are not linked, so the editor's result code and intent
            // are handed back by hand, under the intent the screen started the editor with.
            shadowOf(activity).receiveResult(edit, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
            // Resumed after the result arrives, the screen books the course with no second tap, as
            // the success dialog below shows.
            screen.resume()
            idleUntil { dialogTexts().any { it == activity.getString(R.string.booking_success_dialog_main_text_with_name, "Pilates Foundations Series", "Jamie") } }
            ShadowDialog.getLatestDialog().dismiss()

            // Back on the screen later, nothing is booked again.
            screen.pause().resume()
            // After a further pause and resume, two seconds of wall-clock time give any repeated
            // booking the chance to show a dialog or reach the server before the checks.
            val later = System.currentTimeMillis() + 2_000
            idleUntil { System.currentTimeMillis() > later }
            assertEquals(emptyList<String>(), dialogTexts())
            // Exactly one entry, the client's, after all the resumes.
            assertEquals(listOf("user-77"), server.studio.enrollmentRosters.getValue("enr-1").booked)
        } finally {
            // Runs the controller-built screen through pause, stop and destroy, even when an
            // assertion failed.
            screen.pause().stop().destroy()
        }
    }

    /** The zone of the course's location (Harbor Downtown), whose wall-clock times the stand-in sends. */
    private fun studioZone(): ZoneId = ZoneId.of(server.studio.locations.getValue("loc-1").timeZoneId)

    /** Opens the Book tab's Enrollments page, which lists the studio's course, and taps the course. */
    private fun openPilatesFoundationsSeries(activity: Activity = server.openMainTabs()): Activity {
        // Setting selectedItemId acts like a tap on the Book item, running the bar's selection
        // listener.
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_book
        val enrollments = activity.getString(R.string.book_tab_enrollments)
        // The tab strip and its tabs appear only after the Book page loads; pageTab gives null
        // until then.
        idleUntil { pageTab(activity, enrollments) != null }
        pageTab(activity, enrollments)!!.select()
        // row finds only laid-out children of a shown list, so this waits for the course's row to
        // exist.
        idleUntil { row(activity, "Pilates Foundations Series") != null }
        row(activity, "Pilates Foundations Series")!!.performClick()
        return activity
    }

    @Test
    fun enrollingForAFamilyMemberChosenInTheUserSelectionBooksTheMember() {
        // No screen passed, so the default opens a fresh main screen.
        val activity = openPilatesFoundationsSeries()

        // The account has a family member: the user row offers the selection, which lists the owner and the member.
        idleUntil { activity.findViewById<View>(R.id.enrollment_user_row_label)?.isShown == true }
        (activity.requireViewById<View>(R.id.enrollment_user_row_label).parent as View).performClick()
        // The user row's tap started the selection; its intent comes off Robolectric's queue and
        // builds that activity.
        val started = shadowOf(activity).nextStartedActivity
        val selection = Robolectric.buildActivity(UserSelectionActivity::class.java, started).setup().get()
        val users = selection.requireViewById<RecyclerView>(R.id.user_selection_list)
        // Two rows: the account owner and the one family member.
        idleUntil { users.adapter?.itemCount == 2 }
        // A measure and layout pass by hand creates the row views; without it getChildAt finds no
        // children. Index 1 is the second row, the member's.
        users.measure(0, 0)
        users.layout(0, 0, 1000, 1000)
        users.getChildAt(1).performClick()
        // Picking a user finishes the selection at once, before any idling.
        assertTrue(selection.isFinishing)

        val enroll = activity.requireViewById<Button>(R.id.enrollment_action_button)
        // Enrolling waits until the chosen member's name shows on the detail screen, so the
        // booking is made for the member.
        idleUntil { "Riley Rivera" in texts(activity.window.decorView) }
        enroll.performClick()
        idleUntil { dialogTexts().any { it == activity.getString(R.string.booking_success_dialog_main_text_with_name, "Pilates Foundations Series", "Riley") } }
        // The stand-in booked the member (with the member's own pass), not the client.
        assertEquals(listOf("user-78"), server.studio.enrollmentRosters.getValue("enr-1").booked)
        // The member's own visits now list the course, beside the roster entry checked above.
        assertEquals(listOf("Pilates Foundations Series"), server.studio.family.getValue("user-78").visits.map { it.name })
    }

    /**
     * Null until the page's TabLayout exists, then the first tab whose text equals title exactly,
     * or null if none does.
     */
    private fun pageTab(activity: Activity, title: String): TabLayout.Tab? {
        val strip = activity.findViewById<TabLayout>(R.id.tab_layout) ?: return null
        return (0 until strip.tabCount).mapNotNull { strip.getTabAt(it) }.firstOrNull { it.text?.toString() == title }
    }

    /** A row of a shown Book tab list naming [name], once it is laid out. */
    private fun row(activity: Activity, name: String): View? {
        // Depth-first search from the decor view: rows are looked for only in a shown
        // book_classes_list and only among its attached children, so rows not laid out or scrolled
        // off are not found.
        fun find(view: View): View? {
            if (view is RecyclerView && view.id == R.id.book_classes_list && view.isShown) {
                (0 until view.childCount).map { view.getChildAt(it) }
                    .firstOrNull { it.findViewById<TextView>(R.id.book_class_name)?.text?.toString() == name }
                    ?.let { return it }
            }
            // The return inside let leaves find with the first match, so the earliest match in
            // child order wins.
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        return find(activity.window.decorView)
    }

    /** The texts of the dialog shown last. */
    private fun dialogTexts(): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) }.orEmpty()

    /** The texts under [root]. */
    private fun texts(root: View): List<String> {
        // Collects in pre-order; Buttons and EditTexts count as TextViews, and an empty one adds
        // an empty string.
        val texts = mutableListOf<String>()
        fun visit(view: View) {
            if (view is TextView) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
        }
        visit(root)
        return texts
    }
}
