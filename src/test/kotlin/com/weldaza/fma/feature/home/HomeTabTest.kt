package com.weldaza.fma.feature.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
import testsupport.closeScreens
import testsupport.idleUntil
import testsupport.openMainTabs
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import testsupport.STUDIO_ZONE
import testsupport.pickUser

/**
 * The Home tab, the main tabs' first screen: the signed-in client's next visit on its card, the later ones listed, each opening its class;
 * the header's user selector picks the family member (or the owner again) the app acts for.
 */
@RunWith(AndroidJUnit4::class)
class HomeTabTest {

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
    fun homeOpensFirstAndShowsTheNextVisitAtItsTimeAndOpensItsClass() {
        // The visit's class (Vinyasa Flow, as the stand-in names a booking's visit), tomorrow at 09:15 studio time.
        val start = LocalDate.now(STUDIO_ZONE).plusDays(1).atTime(9, 15)
        server.studio.visits += VisitSeed("visit-cls-1-user-77", "Vinyasa Flow", "loc-1", "staff-1", start.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
        val activity = server.openMainTabs() as FragmentActivity
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        assertEquals(R.id.navigation_home, navHost.navController.currentDestination?.id)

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
        navHost.navController.popBackStack()
        idleUntil { activity.findViewById<TextView>(R.id.next_visit_title)?.text?.toString() == "Vinyasa Flow" }
        assertEquals(R.id.navigation_home, navHost.navController.currentDestination?.id)
    }

    @Test
    fun aTapOnAnUpcomingClassOpensItsDetail() {
        val tomorrow = LocalDate.now(STUDIO_ZONE).plusDays(1).atTime(9, 15)
        server.studio.visits += VisitSeed("visit-cls-1-user-77", "Vinyasa Flow", "loc-1", "staff-1", tomorrow.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
        server.studio.visits += VisitSeed("visit-cls-3-user-77", "Yin Yoga", "loc-2", "staff-1", tomorrow.plusDays(2).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
        val activity = server.openMainTabs() as FragmentActivity
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment

        idleUntil { activity.findViewById<TextView>(R.id.upcoming_class_name)?.text?.toString() == "Yin Yoga" }
        activity.requireViewById<RecyclerView>(R.id.upcoming_class_list).getChildAt(0).performClick()
        idleUntil { navHost.navController.currentDestination?.id == R.id.classDetail }
        idleUntil { activity.findViewById<TextView>(R.id.class_detail_name)?.text?.toString() == "Yin Yoga" }
    }

    @Test
    fun homePulledShowsThePickedUsersNextVisit() {
        // Jamie is booked into Vinyasa Flow tomorrow, Riley into Reformer Intermediate (the studio's wall clock).
        val tomorrow = LocalDate.now(STUDIO_ZONE).plusDays(1).atTime(9, 15).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        server.studio.visits += VisitSeed("visit-cls-1-user-77", "Vinyasa Flow", "loc-1", "staff-1", tomorrow)
        server.studio.family.getValue("user-78").visits += VisitSeed("visit-cls-4-user-78", "Reformer Intermediate", "loc-1", "staff-1", tomorrow)
        val activity = server.openMainTabs() as FragmentActivity
        val nextVisit = { activity.findViewById<TextView>(R.id.next_visit_title)?.text?.toString() }
        idleUntil { nextVisit() == "Vinyasa Flow" }

        pickUser(activity, R.id.home_user_selector, 1, "Riley Rivera")
        pull(activity)
        idleUntil { nextVisit() == "Reformer Intermediate" }

        pickUser(activity, R.id.home_user_selector, 0, "Jamie Rivera")
        pull(activity)
        idleUntil { nextVisit() == "Vinyasa Flow" }
    }

    /** Pulls Home's list down: its refresh layout calls its listener. */
    private fun pull(activity: FragmentActivity) {
        val layout = activity.requireViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun homeShowsTheStudiosMessageWhatsHotAndNewVideosAndAPromoOpensItsGroup() {
        val activity = server.openMainTabs() as FragmentActivity
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        val home = server.studio.seed.home

        // The gym's settings turn its message on; the owner's show videos.
        idleUntil { activity.findViewById<TextView>(R.id.custom_message_title)?.text?.toString() == home.messageTitle }
        assertEquals(home.message, activity.requireViewById<TextView>(R.id.custom_message_text).text.toString())
        // The newest video comes first.
        idleUntil { server.studio.seed.videos.last().title in texts(activity.window.decorView) }

        val promo = home.promoGroups.single().promos.single()
        idleUntil { activity.findViewById<RecyclerView>(R.id.whats_hot_thumbnail_list)?.getChildAt(0) != null }
        activity.requireViewById<RecyclerView>(R.id.whats_hot_thumbnail_list).getChildAt(0).performClick()
        idleUntil { navHost.navController.currentDestination?.id == R.id.wapPromoGroup }
        // The group's screen: its name and description, then its promo.
        val group = home.promoGroups.single()
        idleUntil { texts(activity.window.decorView).containsAll(listOf(group.name, group.description, promo.title)) }
    }

    @Test
    fun aTapOnANewVideoOpensIt() {
        val activity = server.openMainTabs() as FragmentActivity
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        val video = server.studio.seed.videos.last()

        idleUntil { thumbnailTitle(activity.window.decorView, video.title) != null }
        (thumbnailTitle(activity.window.decorView, video.title)!!.parent as View).performClick()
        idleUntil { navHost.navController.currentDestination?.id == R.id.videoDetailFragment }
        assertEquals(video.id, navHost.navController.currentBackStackEntry!!.arguments!!.getString("videoId"))
    }

    /** The title of the new videos' thumbnail of [title]. */
    private fun thumbnailTitle(view: View, title: String): View? = when {
        view is TextView && view.id == R.id.video_title_text && view.text.toString() == title -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { thumbnailTitle(view.getChildAt(it), title) }
        else -> null
    }

    fun theHeadersUserSelectorPicksTheFamilyMemberTheProfileFollowsAndPicksTheOwnerAgain() {
        val activity = server.openMainTabs() as FragmentActivity
        val tabs = activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The account has a family member: Home's header shows the selected user, the owner at first.
        idleUntil { activity.findViewById<TextView>(R.id.home_user_selector)?.let { it.isShown && it.text.toString() == "Jamie Rivera" } == true }

        pickUser(activity, R.id.home_user_selector, 1, "Riley Rivera")
        tabs.selectedItemId = R.id.navigation_profile
        idleUntil { activity.findViewById<TextView>(R.id.profile_background_title)?.text?.toString() == "Riley Rivera" }

        tabs.selectedItemId = R.id.navigation_home
        pickUser(activity, R.id.home_user_selector, 0, "Jamie Rivera")
        tabs.selectedItemId = R.id.navigation_profile
        idleUntil { activity.findViewById<TextView>(R.id.profile_background_title)?.text?.toString() == "Jamie Rivera" }
    }


    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
