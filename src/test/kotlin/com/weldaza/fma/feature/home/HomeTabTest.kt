/*
 * Drives the Home tab end to end under Robolectric, against a StudioServer started fresh for each
 * test that the app is pointed at. Each test seeds visits or reads the server's seed data, opens
 * the main tabs, and waits with idleUntil until views show the seeded values. Only then does it
 * tap and assert on the navigation controller's current destination or on the server's state.
 * Visit times are built on STUDIO_ZONE's clock, so they land at the intended offset from now
 * whatever the device zone is. Dialogs are observed through ShadowDialog. Two helpers walk the
 * view tree, one collecting texts and one finding a video thumbnail's title.
 */
package com.weldaza.fma.feature.home

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import backend.VisitSeed
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import testsupport.finishFrames
import testsupport.nodes
import testsupport.closeScreens
import testsupport.idleUntil
import testsupport.openMainTabs
import java.text.SimpleDateFormat
import java.net.URL
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import backend.visitNumber
import testsupport.STUDIO_ZONE
import testsupport.pickUser
import testsupport.pullHome

/**
 * The Home tab, the main tabs' first screen: the signed-in client's next visit on its card, the later ones listed, each opening its class;
 * the header's user selector picks the family member (or the owner again) the app acts for; a waitlist place is left from its card,
 * a visit checked in to from it (inside the studio's window only); coming back to Home opens nothing by itself.
 */
@RunWith(AndroidJUnit4::class)
class HomeTabTest {

    /**
     * A new server is created before each test and stopped after it, so visits added in one test
     * never show in another.
     */
    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        // Screens are closed before the server stops, so no open screen is left loading from a
        // server that has gone away.
        closeScreens()
        server.stop()
    }

    @Test
    fun homeOpensFirstAndShowsTheNextVisitAtItsTimeAndOpensItsClass() {
        // The visit's class (Vinyasa Flow, as the stand-in names a booking's visit), in two days at 09:15 studio time: ahead
        // in any device zone, which Home reads the time in.
        val start = LocalDate.now(STUDIO_ZONE).plusDays(2).atTime(9, 15)
        // The start is an ISO local date-time with no zone or offset. The card test below treats
        // it as the studio's wall-clock time.
        server.studio.visits += VisitSeed("visit-cls-1-user-77", "Vinyasa Flow", "loc-1", "staff-1", start.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
        val activity = server.openMainTabs() as FragmentActivity
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        // Home must already be the current destination right after the tabs open, before anything
        // is waited for.
        assertEquals(R.id.navigation_home, navHost.navController.currentDestination?.id)

        // The ?. calls keep the poll from throwing while the card's view is not yet inflated, so
        // idleUntil simply tries again.
        idleUntil { activity.findViewById<TextView>(R.id.next_visit_title)?.text?.toString() == "Vinyasa Flow" }
        assertEquals("Harbor Downtown", activity.findViewById<TextView>(R.id.home_title)!!.text.toString())
        // The card shows the studio's wall-clock time, as the visit gives it.
        val startDate = Date.from(start.atZone(ZoneId.systemDefault()).toInstant())
        val expected = SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(startDate) + " · " +
            SimpleDateFormat("h:mm a", Locale.getDefault()).format(startDate)
        idleUntil { activity.findViewById<TextView>(R.id.next_visit_details)?.text?.toString() == expected }

        // A tap on the card opens its class; back, Home stays.
        (activity.requireViewById<View>(R.id.loadingOverlay).parent as View).performClick()
        idleUntil { navHost.navController.currentDestination?.id == R.id.classDetail }
        idleUntil { activity.findViewById<TextView>(R.id.class_detail_name)?.text?.toString() == "Vinyasa Flow" }
        // Popping the class detail must land back on Home with the card still filled, not on some
        // other screen.
        navHost.navController.popBackStack()
        idleUntil { activity.findViewById<TextView>(R.id.next_visit_title)?.text?.toString() == "Vinyasa Flow" }
        assertEquals(R.id.navigation_home, navHost.navController.currentDestination?.id)
    }

    @Test
    fun aTapOnAnUpcomingClassOpensItsDetail() {
        val coming = LocalDate.now(STUDIO_ZONE).plusDays(2).atTime(9, 15)
        server.studio.visits += VisitSeed("visit-cls-1-user-77", "Vinyasa Flow", "loc-1", "staff-1", coming.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
        server.studio.visits += VisitSeed("visit-cls-3-user-77", "Yin Yoga", "loc-2", "staff-1", coming.plusDays(2).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
        val activity = server.openMainTabs() as FragmentActivity
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment

        // Both visits are seeded, yet the first upcoming row must read Yin Yoga, the later one, so
        // child 0 of the list is that class. The detail screen must then name it.
        idleUntil { activity.findViewById<TextView>(R.id.upcoming_class_name)?.text?.toString() == "Yin Yoga" }
        activity.requireViewById<RecyclerView>(R.id.upcoming_class_list).getChildAt(0).performClick()
        idleUntil { navHost.navController.currentDestination?.id == R.id.classDetail }
        idleUntil { activity.findViewById<TextView>(R.id.class_detail_name)?.text?.toString() == "Yin Yoga" }
    }

    @Test
    fun homePulledShowsThePickedUsersNextVisit() {
        // Jamie is booked into Vinyasa Flow in two days, Riley into Reformer Intermediate (the studio's wall clock).
        val coming = LocalDate.now(STUDIO_ZONE).plusDays(2).atTime(9, 15).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        server.studio.visits += VisitSeed("visit-cls-1-user-77", "Vinyasa Flow", "loc-1", "staff-1", coming)
        // Riley's visit goes into family member user-78's own visit list, so it can only reach the
        // card once that user is picked.
        server.studio.family.getValue("user-78").visits += VisitSeed("visit-cls-4-user-78", "Reformer Intermediate", "loc-1", "staff-1", coming)
        val activity = server.openMainTabs() as FragmentActivity
        val nextVisit = { activity.findViewById<TextView>(R.id.next_visit_title)?.text?.toString() }
        idleUntil { nextVisit() == "Vinyasa Flow" }

        // Index 1 of the header selector is Riley Rivera. Pulling Home then refreshes it, and the
        // card must follow the picked user.
        pickUser(activity, R.id.home_user_selector, 1, "Riley Rivera")
        pullHome(activity)
        idleUntil { nextVisit() == "Reformer Intermediate" }

        // Going back to index 0 shows the owner's visit again, so the switch is checked in both
        // directions.
        pickUser(activity, R.id.home_user_selector, 0, "Jamie Rivera")
        pullHome(activity)
        idleUntil { nextVisit() == "Vinyasa Flow" }
    }

    @Test
    fun homeShowsTheStudiosMessageWhatsHotAndNewVideosAndAPromoOpensItsGroup() {
        val activity = server.openMainTabs() as FragmentActivity
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        // The seeded home content, which the screen's message, videos and promo are compared
        // against.
        val home = server.studio.seed.home

        // The gym's settings turn its message on; the owner's show videos.
        idleUntil { activity.findViewById<TextView>(R.id.custom_message_title)?.text?.toString() == home.messageTitle }
        assertEquals(home.message, activity.requireViewById<TextView>(R.id.custom_message_text).text.toString())
        // The newest video comes first.
        idleUntil { server.studio.seed.videos.last().title in texts(activity.window.decorView) }

        // single() fails the test unless the seed holds exactly one promo group with exactly one
        // promo.
        val promo = home.promoGroups.single().promos.single()
        // getChildAt returns null until the list has bound its rows, so the test waits for the
        // first thumbnail before clicking it.
        idleUntil { activity.findViewById<RecyclerView>(R.id.whats_hot_thumbnail_list)?.getChildAt(0) != null }
        activity.requireViewById<RecyclerView>(R.id.whats_hot_thumbnail_list).getChildAt(0).performClick()
        idleUntil { navHost.navController.currentDestination?.id == R.id.wapPromoGroup }
        // The group's screen: its name and description, then its promo.
        val group = home.promoGroups.single()
        // containsAll passes whatever the order, but all three texts must be on the group's
        // screen.
        idleUntil { texts(activity.window.decorView).containsAll(listOf(group.name, group.description, promo.title)) }
    }

    @Test
    fun aTapOnANewVideoOpensIt() {
        val activity = server.openMainTabs() as FragmentActivity
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        val video = server.studio.seed.videos.last()

        // The thumbnail is looked up again for the click rather than kept, because the views can
        // be rebuilt while the test waits.
        idleUntil { thumbnailTitle(activity.window.decorView, video.title) != null }
        (thumbnailTitle(activity.window.decorView, video.title)!!.parent as View).performClick()
        idleUntil { navHost.navController.currentDestination?.id == R.id.videoDetailFragment }
        // The video's id must reach the detail destination as its videoId argument.
        assertEquals(video.id, navHost.navController.currentBackStackEntry!!.arguments!!.getString("videoId"))
    }

    /** The title of the new videos' thumbnail of [title]. */
    private fun thumbnailTitle(view: View, title: String): View? = when {
        // Matches on both the title view's id and its exact text, so another TextView with the
        // same words is not taken. Its parent is what the tests click.
        view is TextView && view.id == R.id.video_title_text && view.text.toString() == title -> view
        // Searches depth first and returns the first match found in child order, or null when no
        // child holds one.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { thumbnailTitle(view.getChildAt(it), title) }
        else -> null
    }

    @Test
    fun theHeadersUserSelectorPicksTheFamilyMemberTheProfileFollowsAndPicksTheOwnerAgain() {
        val activity = server.openMainTabs() as FragmentActivity
        // The bottom navigation is used to move between tabs, as a user would.
        val tabs = activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The account has a family member: Home's header shows the selected user, the owner at first.
        idleUntil { activity.findViewById<TextView>(R.id.home_user_selector)?.let { it.isShown && it.text.toString() == "Jamie Rivera" } == true }

        pickUser(activity, R.id.home_user_selector, 1, "Riley Rivera")
        // Switching to Profile after the pick checks that the pick applies beyond Home: Profile's
        // header must name Riley.
        tabs.selectedItemId = R.id.navigation_profile
        idleUntil { activity.findViewById<TextView>(R.id.profile_background_title)?.text?.toString() == "Riley Rivera" }

        // Home is selected again before picking, because the selector lives in Home's header.
        tabs.selectedItemId = R.id.navigation_home
        pickUser(activity, R.id.home_user_selector, 0, "Jamie Rivera")
        tabs.selectedItemId = R.id.navigation_profile
        idleUntil { activity.findViewById<TextView>(R.id.profile_background_title)?.text?.toString() == "Jamie Rivera" }
    }

    @Test
    fun comingBackToHomeFromAPromoGroupAVideoAndTheMetricsOpensNothingByItself() {
        val coming = LocalDate.now(STUDIO_ZONE).plusDays(2).atTime(9, 15)
        // The upcoming visit gives Home a next-visit card, whose toggle opens the dialog checked
        // below.
        server.studio.visits += VisitSeed("visit-cls-1-user-77", "Vinyasa Flow", "loc-1", "staff-1", coming.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
        // The last visit, two days ago, recorded metrics.
        val measured = server.studio.visits.first { it.metrics != null }
        // withNano(0) keeps fractional seconds out of the ISO string. Two days back makes this
        // copy of the first visit with metrics the most recent past one, so Home offers its
        // metrics link.
        val twoDaysAgo = LocalDateTime.now(STUDIO_ZONE).minusDays(2).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        server.studio.visits += VisitSeed("visit-measured", measured.name, measured.locationId, measured.staffId, twoDaysAgo, measured.passId, measured.metrics)
        val activity = server.openMainTabs() as FragmentActivity
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment).navController

        // The next visit's cancel is asked for, then kept.
        idleUntil { activity.findViewById<View>(R.id.next_visit_toggle)?.isShown == true }
        // Tapping the toggle opens a cancel dialog, and the negative button keeps the booking.
        activity.requireViewById<View>(R.id.next_visit_toggle).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The number of dialogs shown so far is the baseline. If any later return to Home opens a
        // dialog by itself, the count grows and the assertion fails.
        val dialogs = ShadowDialog.getShownDialogs().size
        // Opens a destination, backs out of it, and waits for Home's card to show again. It then
        // runs pending frames and checks that Home is current and the dialog count is unchanged.
        fun openAndComeBack(destination: Int, open: () -> Unit) {
            open()
            idleUntil { nav.currentDestination?.id == destination }
            nav.popBackStack()
            idleUntil { activity.findViewById<View>(R.id.next_visit_title)?.isShown == true }
            // Pending frames are run first, so that anything Home would open on its own after
            // returning has had its chance before the count is checked.
            finishFrames()
            assertEquals(R.id.navigation_home, nav.currentDestination?.id)
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        }
        // The three destinations are opened one after another on the same activity, and Home must
        // come back clean each time.
        openAndComeBack(R.id.wapPromoGroup) {
            idleUntil { activity.findViewById<RecyclerView>(R.id.whats_hot_thumbnail_list)?.getChildAt(0) != null }
            activity.requireViewById<RecyclerView>(R.id.whats_hot_thumbnail_list).getChildAt(0).performClick()
        }
        val video = server.studio.seed.videos.last().title
        openAndComeBack(R.id.videoDetailFragment) {
            idleUntil { thumbnailTitle(activity.window.decorView, video) != null }
            (thumbnailTitle(activity.window.decorView, video)!!.parent as View).performClick()
        }
        openAndComeBack(R.id.performanceMetrics) {
            // The last visit's secondary action must read the metrics label before it is tapped,
            // so the tap opens the metrics and nothing else.
            idleUntil { activity.findViewById<TextView>(R.id.last_visit_secondary)?.text?.toString() == activity.getString(R.string.profile_view_metrics) }
            activity.requireViewById<View>(R.id.last_visit_secondary).performClick()
        }
    }

    @Test
    fun aWaitlistPlaceShowsAsOneOnHomeAndIsLeftFromThere() {
        // Reformer Basics is full: the client waits for a meeting of it a week on, first on the waitlist.
        val basics = server.studio.seed.classes.first { it.name == "Reformer Basics" }
        // The roster is kept so the test can later watch its waitlist empty on the server side.
        val roster = server.studio.classRosters.getValue(basics.id)
        // A meeting one week after the class's next occurrence.
        val meeting = server.studio.nextOccurrence(basics).plusWeeks(1).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        // The seeded client is booked through the server into that meeting, with the class's own
        // staff id.
        server.studio.book(roster, server.studio.seed.client.userId, meeting, basics.staffId)
        // Home at the location the app settles on: no switch reloads it under the tap.
        val activity = server.openMainTabs("Harbor Eastside") as FragmentActivity

        // The card's status must read waitlisted, which only happens once the booking has been
        // loaded.
        idleUntil { activity.findViewById<TextView>(R.id.next_visit_status)?.text?.toString() == activity.getString(R.string.class_status_waitlisted) }
        assertEquals("Reformer Basics", activity.requireViewById<TextView>(R.id.next_visit_title).text.toString())
        // The card's chip: the client's place.
        val place = activity.resources.getQuantityString(R.plurals.booking_status_count, 1, 1)
        // The chip is a Compose element, so it is found through the Text property of the semantics
        // nodes rather than by a view id.
        idleUntil { activity.nodes().any { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == place } } }

        activity.requireViewById<View>(R.id.next_visit_toggle).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's message must be the leave-waitlist text, so the positive button that
        // follows confirms leaving and not a cancel.
        assertEquals(activity.getString(R.string.home_leave_waitlist_message), dialog.requireViewById<TextView>(android.R.id.message).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming must empty the server's waitlist. Afterwards the card's title view
        // disappears, since no upcoming visit remains.
        idleUntil { roster.waitlist.isEmpty() }
        idleUntil { activity.findViewById<TextView>(R.id.next_visit_title) == null }
    }

    @Test
    fun checkingInDaysBeforeTheClassIsRefusedAndNothingRecorded() {
        // Two days on in the studio's time: ahead in any device zone, and long before the studio's check-in window.
        checkInFromHome(LocalDateTime.now(STUDIO_ZONE).plusDays(2)) { activity, visit ->
            idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // The refusal must come as a dialog with the outside-window message.
            assertEquals(activity.getString(R.string.check_in_error_outside_window), dialog.requireViewById<TextView>(android.R.id.message).text.toString())
            // signedIn reads the server over HTTP, so this checks that nothing was recorded there,
            // not just that nothing changed on screen.
            assertEquals(false, signedIn(visit))
        }
    }

    @Test
    fun checkingInFromTheNextVisitRecordsItAtTheStudio() {
        // The class starts in 10 minutes on the studio's clock, inside its check-in window.
        checkInFromHome(LocalDateTime.now(STUDIO_ZONE).plusMinutes(10)) { activity, visit ->
            // Home, reloaded by the check-in, shows it. (The milestone sheet it brings is MilestoneShareTest's: waited for
            // here, after this class's other cases, it came in time only now and then.)
            idleUntil { activity.findViewById<TextView>(R.id.next_visit_status)?.text?.toString() == activity.getString(R.string.home_visit_checked_in) }
            // The server must list the visit as signed in, not just the screen.
            assertEquals(true, signedIn(visit))
            assertEquals(activity.getString(R.string.home_visit_checked_in), activity.requireViewById<TextView>(R.id.next_visit_status).text.toString())
        }
    }

    /**
     * With the device at the studio Home settles on (Harbor Eastside: no switch reloads Home under the tap) and location
     * allowed, Vinyasa Flow booked at [start] (the studio's time), taps Check in on Home's next visit; [then] follows, with
     * frames paused: a check-in's milestone sheet asks for a frame on every frame, run then only as the looper's clock passes them.
     */
    private fun checkInFromHome(start: LocalDateTime, then: (FragmentActivity, VisitSeed) -> Unit) {
        // Both location permissions are granted on the application, so the app can read the device
        // position.
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val studio = server.studio.seed.locations.first { it.name == "Harbor Eastside" }
        // A last known GPS fix at Harbor Eastside's coordinates puts the device at that studio.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = studio.latitude; longitude = studio.longitude },
        )
        // withNano(0) keeps fractional seconds out of the ISO start string.
        val visit = VisitSeed("visit-cls-1-user-77", "Vinyasa Flow", "loc-2", "staff-1", start.withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
        server.studio.visits += visit
        // The current paused state is saved so the finally block can put it back, leaving later
        // tests with the Choreographer as it was.
        val paused = ShadowChoreographer.isPaused()
        ShadowChoreographer.setPaused(true)
        try {
            val activity = server.openMainTabs("Harbor Eastside") as FragmentActivity
            // The action button must read Check in before it is tapped, which confirms the card is
            // showing this visit.
            idleUntil { activity.findViewById<TextView>(R.id.next_visit_action)?.text?.toString() == activity.getString(R.string.home_visit_check_in) }
            activity.requireViewById<View>(R.id.next_visit_action).performClick()
            // then runs while frames are still paused, so each caller checks its outcome under the
            // same conditions.
            then(activity, visit)
        } finally {
            // This runs in finally, so a failing assertion in then still closes the screens before
            // the pause is undone.
            closeScreens()
            ShadowChoreographer.setPaused(paused)
        }
    }

    /** Whether the stand-in lists [visit] as checked in. */
    private fun signedIn(visit: VisitSeed): Boolean {
        val seed = server.studio.seed
        // The visits are fetched straight from the server's subscriber visits endpoint, using the
        // seeded site id and subscriber id.
        val visits = JSONObject(URL("${server.baseUrl}/subscribers/sites/${seed.site.id}/clients/${seed.client.subscriberId}/visits").readText()).getJSONArray("visits")
        // single() fails unless exactly one listed visit carries the numeric id that visitNumber
        // gives for the seed. Its signedIn flag is the result.
        return (0 until visits.length()).map { visits.getJSONObject(it) }.single { it.getLong("id") == visitNumber(visit) }.getBoolean("signedIn")
    }

    /**
     * Flattens the view tree depth first into every TextView's text, in child order. Hidden views
     * are included, since visibility is not checked.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
