/*
 * Drives the My schedule page of the Profile tab against a fresh StudioServer, with the main tabs
 * already open before each test. Tests first seed server.studio (visits, family members, rosters,
 * late-cancel windows) and only then open the Profile tab, so the list loads what was seeded. Rows
 * are found by name among the laid-out children of scheduleList, and dialogs come from
 * ShadowDialog. Bookings made through Koin interactors and repositories run in background(), on an
 * IO coroutine, while idleUntil keeps the main looper running for the work those calls post to it.
 */
package com.weldaza.fma.feature.profile

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.VisitRepository
import backend.Studio
import backend.StudioServer
import backend.VisitSeed
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.weldaza.fma.R
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import testsupport.STUDIO_ZONE
import testsupport.idleUntil
import testsupport.openMainTabs
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.util.Locale
import testsupport.closeScreens
import testsupport.pickUser
import testsupport.pullHome

/**
 * The Profile tab as the signed-in client reaches it from the main tabs: its pages (my schedule,
 * wallet, member card), the schedule's past and upcoming visits from the backend stand-in (the family
 * member's once picked in the header), cancelling an upcoming visit from its card, and rating and reviewing a past one.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class ProfileScheduleTest {

    private lateinit var server: StudioServer
    /**
     * Already open when a test starts, so a seed must be in place before openProfileTab and not
     * merely before the activity exists.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
        activity = server.openMainTabs() as FragmentActivity
    }

    @After
    fun stopServer() {
        closeScreens()
        server.stop()
    }

    @Test
    fun theProfileTabShowsItsPagesAndThePastVisits() {
        openProfileTab()
        // Four titles, the last being Activity, because the seeded studio reports metrics.
        val titles = listOf(R.string.profile_tab_schedule, R.string.profile_tab_wallet, R.string.profile_tab_card, R.string.profile_tab_activity)
            .map { activity.getString(it) }
        idleUntil { pageTitles() == titles }

        // The seeded visits are all past; nothing is coming, so the explore row stands for them.
        idleUntil { visitCard("Yin Yoga", R.id.title) != null }
        assertNotNull(visitCard("Weekend Slow Flow", R.id.title))
        // A visit shows at its location's time (the API's time carries no zone): Yin Yoga met at 19:30 there.
        assertTrue((visitCard("Yin Yoga", R.id.dateText) as TextView).text.startsWith("Nov 18, 2026 7:30"))
        // The explore row is matched by the start of its title, the schedule's empty header.
        assertNotNull(schedule()?.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.button_row_title)?.text?.startsWith(activity.getString(R.string.schedule_empty_header)) == true }
        })
    }

    @Test
    fun anUpcomingClassIsCancelledFromItsCard() {
        val visits = GlobalContext.get().get<VisitRepository>()
        val (booked, dialog) = bookVinyasaFlowAndCancelItsCard(visits)
        // The positive button confirms the cancel.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        idleUntil { visitCard("Vinyasa Flow", R.id.secondaryAction) == null }
        // Reads the first emission of the owner's visit ids; the booked id must be gone from it.
        assertFalse(booked in background { visits.getOwnerVisitIds(0).first().visitIds })
    }

    @Test
    fun upcomingClassesShowTheirLengthAndTheWaitlistedOne() {
        // Both bookings finish before the tab opens, so the list loads them.
        background {
            val addClientToClass = GlobalContext.get().get<AddClientToClass>()
            // Reformer Intermediate meets for 50 minutes; Reformer Basics is full, so the client waits for it.
            assertEquals(AddClientToClass.ClassBookingResult.Booked, addClientToClass(AddClientToClass.Request(9004L, false)))
            assertEquals(AddClientToClass.ClassBookingResult.Waitlisted, addClientToClass(AddClientToClass.Request(9002L, false)))
        }

        openProfileTab()
        idleUntil { visitCard("Reformer Intermediate", R.id.durationText) != null && visitCard("Reformer Basics", R.id.className) != null }
        assertEquals("(50 min)", (visitCard("Reformer Intermediate", R.id.durationText) as TextView).text.toString())

        // The studio takes waitlists: the card shows the client's place, and cancelling it leaves the waitlist.
        idleUntil { (visitCard("Reformer Basics", R.id.waitlistPosition) as? TextView)?.text?.toString() == "#1" }
        visitCard("Reformer Basics", R.id.secondaryAction)!!.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { visitCard("Reformer Basics", R.id.className) == null }
        // On the server, the roster of cls-2 has no one left on its waitlist.
        assertTrue(server.studio.classRosters.getValue("cls-2").waitlist.isEmpty())
    }

    @Test
    fun aClassInsideTheStudiosCancellationWindowIsLateCancelled() {
        // A studio whose late-cancel window spans a week: the class booked meets inside it, whenever that is.
        server.studio.lateCancelWindowHours["loc-1"] = 7 * 24
        val visits = GlobalContext.get().get<VisitRepository>()
        val (booked, dialog) = bookVinyasaFlowAndCancelItsCard(visits)
        // Inside the window, the confirmation shows the late-cancel message rather than the plain
        // one.
        assertEquals(activity.getString(R.string.class_late_cancel_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        idleUntil { visitCard("Vinyasa Flow", R.id.secondaryAction) == null }
        assertFalse(booked in background { visits.getOwnerVisitIds(0).first().visitIds })
    }

    @Test
    fun aBookedAppointmentOpensItsDetailsFromMySchedule() {
        val start = bookMassage()
        openProfileTab()
        idleUntil { visitRow("Massage 60 minutes")?.isShown == true }
        visitRow("Massage 60 minutes")!!.performClick()

        idleUntil { activity.findViewById<TextView>(R.id.appointment_service)?.text?.toString() == "Massage 60 minutes" }
        assertEquals("Priya Nair", activity.requireViewById<TextView>(R.id.appointment_staff).text.toString())
        assertEquals("Harbor Downtown", activity.requireViewById<TextView>(R.id.appointment_location).text.toString())
        // Formatted with the default locale's medium date and short time; start is already
        // location wall time, so no zone conversion takes place.
        assertEquals(start.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)),
            activity.requireViewById<TextView>(R.id.appointment_time).text.toString())
    }

    @Test
    fun aBookedAppointmentIsCancelledFromItsCard() {
        bookMassage()
        openProfileTab()
        idleUntil { visitCard("Massage 60 minutes", R.id.secondaryAction)?.isShown == true }
        visitCard("Massage 60 minutes", R.id.secondaryAction)!!.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The server must drop the appointment first; then the card leaves the list.
        idleUntil { server.studio.visits.none { it.name == "Massage 60 minutes" } }
        idleUntil { visitCard("Massage 60 minutes", R.id.secondaryAction) == null }
    }

    @Test
    fun theFamilyMemberPickedInTheHeaderHasTheScheduleAndTheOwnerPickedAgainHasTheirs() {
        // Riley, the account's family member, is booked into Vinyasa Flow tomorrow (the studio's wall clock).
        val tomorrow = LocalDateTime.now(STUDIO_ZONE).plusDays(1).withHour(7).withMinute(0).withSecond(0).withNano(0)
        server.studio.family.getValue("user-78").visits += VisitSeed("visit-cls-1-user-78", "Vinyasa Flow", "loc-1", "staff-1", tomorrow.format(Studio.TIME))
        openProfileTab()
        idleUntil { visitCard("Yin Yoga", R.id.title) != null }

        pickUser(activity, R.id.profile_background_title, 1, "Riley Rivera")
        // Waiting on both conditions makes sure the list was replaced by Riley's, not just
        // extended.
        idleUntil { visitCard("Vinyasa Flow", R.id.className) != null && visitCard("Yin Yoga", R.id.title) == null }

        pickUser(activity, R.id.profile_background_title, 0, "Jamie Rivera")
        // Picking index 0 again brings back the owner's past visits and drops Riley's class.
        idleUntil { visitCard("Yin Yoga", R.id.title) != null && visitCard("Vinyasa Flow", R.id.className) == null }
    }

    @Test
    fun aPastVisitIsRatedAndReviewedFromMyScheduleListedInReviewsAndEditedFromHome() {
        // Barre met two days ago at Harbor Downtown (the studio's wall clock).
        val start = LocalDateTime.now(STUDIO_ZONE).minusDays(2).withNano(0)
        server.studio.visits += VisitSeed(server.studio.newId("visit"), "Barre", "loc-1", "staff-1", start.format(Studio.TIME))
        openProfileTab()
        // The newest past visit is the list's last row.
        idleUntil { schedule()?.run { scrollToPosition((adapter?.itemCount ?: 1) - 1) }; visitCard("Barre", R.id.actionButton)?.isShown == true }
        visitCard("Barre", R.id.actionButton)!!.performClick()
        val rate = shownDialog()
        assertEquals("Rate Barre", rate.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())

        // No stars: the studio refuses the review, its message shows and the visit stays as it was.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The refusal opens a second dialog; an identity check waits for it, and the rating dialog
        // stays open for the next try.
        idleUntil { ShadowDialog.getLatestDialog() !== rate }
        val refusal = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Choose from 1 to 5 stars", refusal.findViewById<TextView>(android.R.id.message)!!.text.toString())
        refusal.dismiss()
        // The refused review left the card without a rating bar.
        assertFalse(visitCard("Barre", R.id.ratingBar)!!.isShown)

        // Four stars and a text: the visit shows them.
        rate.window!!.decorView.find(RatingBar::class.java)!!.rating = 4f
        rate.window!!.decorView.find(EditText::class.java)!!.setText("Strong, steady class.")
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { !rate.isShowing && visitCard("Barre", R.id.ratingBar)?.isShown == true }

        // More > Reviews lists it, with its stars and text; My schedule, loaded again, still shows it reviewed.
        val tabs = activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation)
        tabs.selectedItemId = R.id.navigation_more
        // withText hands back the whole list row, so the row itself is what gets clicked.
        idleUntil { activity.findViewById<View>(R.id.recycler_view)?.withText(activity.getString(R.string.more_reviews)) != null }
        activity.requireViewById<View>(R.id.recycler_view).withText(activity.getString(R.string.more_reviews))!!.performClick()
        idleUntil { activity.findViewById<View>(android.R.id.list)?.withText("Strong, steady class.") != null }
        assertEquals(4f, activity.requireViewById<View>(android.R.id.list).withText("Strong, steady class.")!!.find(RatingBar::class.java)!!.rating)
        openProfileTab()
        // The scroll is repeated on each poll, because the reloaded list may lay out its last row
        // late.
        idleUntil { schedule()?.run { scrollToPosition((adapter?.itemCount ?: 1) - 1) }; (visitCard("Barre", R.id.ratingBar) as? RatingBar)?.let { it.isShown && it.rating == 4f } == true }

        // Home, pulled to refresh, has Barre as the last visit with its stars; editing the review there changes them.
        tabs.selectedItemId = R.id.navigation_home
        idleUntil { activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isShown == true }
        pullHome(activity)
        // Null while the bar is hidden, so the polls wait for it to show.
        val stars = { activity.findViewById<RatingBar>(R.id.last_visit_rating)?.takeIf { it.isShown }?.rating }
        idleUntil { activity.findViewById<TextView>(R.id.last_visit_title_text)?.text?.toString() == "Barre" && stars() == 4f }
        activity.requireViewById<View>(R.id.last_visit_action).performClick()
        val edit = shownDialog()
        assertEquals("Strong, steady class.", edit.window!!.decorView.find(EditText::class.java)!!.text.toString())
        edit.window!!.decorView.find(RatingBar::class.java)!!.rating = 2f
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { !edit.isShowing && stars() == 2f }
    }

    /** The dialog shown last, once it shows. */
    private fun shownDialog(): AlertDialog {
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** The first view of [type] in this view's tree. */
    private fun <T : View> View.find(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
        else (0 until ((this as? ViewGroup)?.childCount ?: 0)).firstNotNullOfOrNull { (this as ViewGroup).getChildAt(it).find(type) }

    /** The view showing [text] in this view's tree, with the row it sits in (the child of a list) when it is in one. */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        // Inside a RecyclerView the matching row is returned rather than the TextView, so callers
        // can click or search the row.
        this is RecyclerView -> (0 until childCount).map { getChildAt(it) }.firstOrNull { it.withText(text) != null }
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun aFamilyMembersClassIsCancelledForHerAndARefusedCancelShowsItsMessage() {
        // Riley holds a spot in Vinyasa Flow's next class, paid with her pack; Reformer Intermediate lists a visit of
        // hers that the studio holds no booking for.
        val studio = server.studio
        // The two seeded classes are taken in the listed order, so the first is Vinyasa Flow
        // (cls-1) and the second is Reformer Intermediate (cls-4).
        val (vinyasa, reformer) = listOf("cls-1", "cls-4").map { id -> studio.seed.classes.first { it.id == id } }
        // Puts user-78 on the cls-1 roster at the class's next occurrence.
        studio.book(studio.classRosters.getValue("cls-1"), "user-78", studio.nextOccurrence(vinyasa).format(Studio.TIME), vinyasa.staffId)
        val riley = studio.family.getValue("user-78")
        // A visit with no booking behind it on the server, so its cancel is refused.
        riley.visits += VisitSeed("visit-cls-4-user-78", reformer.name, "loc-1", reformer.staffId, studio.nextOccurrence(reformer).format(Studio.TIME))
        openProfileTab()
        pickUser(activity, R.id.profile_background_title, 1, "Riley Rivera")

        confirmCancel("Vinyasa Flow")
        idleUntil { visitCard("Vinyasa Flow", R.id.className) == null }
        // The cancel for Riley reached the roster, which has no booking left.
        assertTrue(studio.classRosters.getValue("cls-1").booked.isEmpty())
        // Her single pass counts 10 remaining sessions once the cancel has gone through.
        assertEquals(10, riley.passes.single().remainingSessionCount)

        confirmCancel("Reformer Intermediate")
        // The server's refusal text is shown in a dialog.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "A booking of Reformer Intermediate was not found" }
    }

    @Test
    fun withTheDeviceInAnotherZoneMyScheduleShowsTheStudiosTimesAndASoonClassKeepsItsCancel() {
        // The device keeps the zone the JVM started in (UTC on CI): the app's parsers take it when they are built, so a
        // zone set here would reach only some of them.
        // Vinyasa Flow in two hours, on the studio's wall clock.
        val start = LocalDateTime.now(STUDIO_ZONE).plusHours(2).withSecond(0).withNano(0)
        server.studio.visits += VisitSeed("visit-cls-1-user-77", "Vinyasa Flow", "loc-1", "staff-1", start.format(Studio.TIME))
        openProfileTab()
        idleUntil { visitCard("Vinyasa Flow", R.id.secondaryAction)?.isShown == true }
        // The card's zone label is the studio zone's short name in the default locale.
        assertEquals(STUDIO_ZONE.getDisplayName(TextStyle.SHORT, Locale.getDefault()), (visitCard("Vinyasa Flow", R.id.timeZone) as TextView).text.toString())
    }

    @Test
    fun aClassFromEarlierTodayIsListedOnceUnderThePreviousVisits() {
        // Vinyasa Flow an hour ago on the studio's wall clock, or at its midnight when the day is younger.
        val now = LocalDateTime.now(STUDIO_ZONE).withSecond(0).withNano(0)
        // At 15:00 this gives 14:00; at 00:30 one hour back is 23:30 the day before, so maxOf
        // keeps 00:00 today.
        val start = maxOf(now.minusHours(1), now.toLocalDate().atStartOfDay())
        server.studio.visits += VisitSeed("visit-cls-1-user-77", "Vinyasa Flow", "loc-1", "staff-1", start.format(Studio.TIME))
        openProfileTab()
        idleUntil { visitRow("Vinyasa Flow") != null && visitRow("Yin Yoga") != null }
        // A single section back means the class is listed once, and that section is Previous.
        assertEquals(listOf(activity.getString(R.string.profile_visit_entity_direction_previous)), sectionsOf("Vinyasa Flow"))
    }

    /** Taps the cancel of the visit card of [name] and confirms it. */
    private fun confirmCancel(name: String) {
        idleUntil { visitCard(name, R.id.secondaryAction)?.isShown == true }
        visitCard(name, R.id.secondaryAction)!!.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }


    /** A massage with Priya Nair at Harbor Downtown, booked for her first free time (the location's wall clock). */
    private fun bookMassage(): LocalDateTime {
        // The first free slot the server reports for staff-3 at loc-1.
        val start = server.studio.freeSlots("staff-3", "loc-1").first()
        server.studio.visits += VisitSeed(server.studio.newId("visit"), "Massage 60 minutes", "loc-1", "staff-3", start.format(Studio.TIME))
        return start
    }

    /**
     * Books Vinyasa Flow (off the main thread, which stays free for what the calls post to it), then taps its
     * card's cancel on the Profile tab: the new visit's id and the confirmation dialog.
     */
    private fun bookVinyasaFlowAndCancelItsCard(visits: VisitRepository): Pair<Long, AlertDialog> {
        // The before and after difference must hold exactly one new id; single() fails otherwise.
        val booked = background {
            val before = visits.getOwnerVisitIds(0).first().visitIds
            assertEquals(AddClientToClass.ClassBookingResult.Booked, GlobalContext.get().get<AddClientToClass>()(AddClientToClass.Request(9001L, false)))
            (visits.getOwnerVisitIds(0).first().visitIds - before.toSet()).single()
        }
        openProfileTab()
        idleUntil { visitCard("Vinyasa Flow", R.id.secondaryAction)?.isShown == true }
        visitCard("Vinyasa Flow", R.id.secondaryAction)!!.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return booked to ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun openProfileTab() {
        val tabs = activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Fails early if the menu has no Profile tab.
        assertNotNull(tabs.menu.findItem(R.id.navigation_profile))
        tabs.selectedItemId = R.id.navigation_profile
    }

    /** The Profile tab's view, once it shows. */
    private fun profileView(): View? = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }
        .firstOrNull { it is ProfileFragment }?.view

    private fun pageTitles(): List<String> {
        val strip = profileView()?.findViewById<TabLayout>(R.id.bottom_bar) ?: return emptyList()
        // Titles are read from the TabLayout in tab order; a missing tab or text gives an empty
        // string.
        return (0 until strip.tabCount).map { strip.getTabAt(it)?.text?.toString().orEmpty() }
    }

    private fun schedule(): RecyclerView? = profileView()?.findViewById(R.id.scheduleList)

    /** The view [id] of the laid-out visit card of the class [name]. */
    private fun visitCard(name: String, id: Int): View? = visitRow(name)?.findViewById(id)

    /** The laid-out visit card of the class or appointment [name]. */
    private fun visitRow(name: String): View? {
        val list = schedule() ?: return null
        // Only rows laid out at the moment are searched, so callers poll or scroll first.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { row ->
                listOf(R.id.title, R.id.className).any { row.findViewById<TextView>(it)?.text?.toString() == name }
            }
    }

    /** The section label over each laid-out card of the class or appointment [name], in the list's order. */
    private fun sectionsOf(name: String): List<String> {
        val list = schedule() ?: return emptyList()
        // The header carries forward: with rows Previous, Yin Yoga, Vinyasa Flow, the Vinyasa Flow
        // row gets Previous.
        var section = ""
        return (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { row ->
            row.findViewById<TextView>(android.R.id.text1)?.let { section = it.text.toString() }
            // A header row only updates the section; a value is kept only for rows that show the
            // name.
            section.takeIf { listOf(R.id.title, R.id.className).any { row.findViewById<TextView>(it)?.text?.toString() == name } }
        }
    }

    private fun <T> background(block: suspend () -> T): T {
        // Runs on IO so the main thread stays free; idleUntil runs the main looper until the job
        // is done, and only then does await return its result or rethrow its failure.
        val run = CoroutineScope(Dispatchers.IO).async { block() }
        idleUntil { run.isCompleted }
        return runBlocking { run.await() }
    }
}
