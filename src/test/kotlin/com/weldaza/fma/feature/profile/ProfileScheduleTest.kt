package com.weldaza.fma.feature.profile

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.weldaza.fma.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testsupport.idleUntil
import testsupport.openMainTabs

/**
 * The Profile tab as the signed-in client reaches it from the main tabs: its pages (my schedule,
 * wallet, member card) and the schedule's past visits from the backend stand-in.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class ProfileScheduleTest {

    private lateinit var server: StudioServer
    private lateinit var activity: FragmentActivity

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
        activity = server.openMainTabs() as FragmentActivity
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun theProfileTabShowsItsPagesAndThePastVisits() {
        openProfileTab()
        val titles = listOf(R.string.profile_tab_schedule, R.string.profile_tab_wallet, R.string.profile_tab_card)
            .map { activity.getString(it) }
        idleUntil { pageTitles() == titles }

        // The seeded visits are all past; nothing is coming, so the explore row stands for them.
        idleUntil { visitCard("Yin Yoga", R.id.title) != null }
        assertNotNull(visitCard("Weekend Slow Flow", R.id.title))
        assertNotNull(schedule()?.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.button_row_title)?.text?.startsWith(activity.getString(R.string.schedule_empty_header)) == true }
        })
    }

    private fun openProfileTab() {
        val tabs = activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertNotNull(tabs.menu.findItem(R.id.navigation_profile))
        tabs.selectedItemId = R.id.navigation_profile
    }

    /** The Profile tab's view, once it shows. */
    private fun profileView(): View? = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }
        .firstOrNull { it is ProfileFragment }?.view

    private fun pageTitles(): List<String> {
        val strip = profileView()?.findViewById<TabLayout>(R.id.bottom_bar) ?: return emptyList()
        return (0 until strip.tabCount).map { strip.getTabAt(it)?.text?.toString().orEmpty() }
    }

    private fun schedule(): RecyclerView? = profileView()?.findViewById(R.id.scheduleList)

    /** The view [id] of the laid-out visit card of the class [name]. */
    private fun visitCard(name: String, id: Int): View? {
        val list = schedule() ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { row ->
                listOf(R.id.title, R.id.className).any { row.findViewById<TextView>(it)?.text?.toString() == name }
            }?.findViewById(id)
    }
}
