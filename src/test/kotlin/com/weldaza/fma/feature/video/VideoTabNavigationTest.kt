/*
 * Opens the main tabs, switches the bottom navigation to the video tab and finds the Yoga row's
 * "View all" among the laid-out rows. It clicks that button and checks that navigation reaches the
 * category screen listing Yoga's videos. The tall h1200dp configuration gives the RecyclerViews
 * room to lay out their rows as child views. Only laid-out children are scanned, both here and in
 * titles.
 */
package com.weldaza.fma.feature.video

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testsupport.idleUntil
import testsupport.openMainTabs
import testsupport.closeScreens

/** The video tab opened from the main navigation, and a category opened from its "View all". */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class VideoTabNavigationTest {

    private lateinit var server: StudioServer

    @Before
    fun startBackend() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stop() {
        closeScreens()
        server.stop()
    }

    @Test
    fun viewAllOfACategoryOpensItsVideos() {
        val activity = server.openMainTabs() as FragmentActivity
        // Setting selectedItemId behaves like a tap on the video item, so the nav host switches to
        // the video tab.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.navigation_video
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        val navController = navHost.navController

        // The first category row is Yoga (the seed's first category); its "View all" opens it.
        var viewAll: View? = null
        idleUntil {
            // Only rows the RecyclerView has laid out are children. The row is found by its title
            // text, and its view_all button is the click target.
            viewAll = activity.findViewById<RecyclerView>(R.id.list)?.let { list ->
                (0 until list.childCount).map { list.getChildAt(it) }
                    .firstOrNull { it.findViewById<TextView>(R.id.title)?.text == "Yoga" }
                    ?.findViewById(R.id.view_all)
            }
            viewAll != null
        }
        viewAll!!.performClick()
        // The click navigates asynchronously, so the test waits for the destination to change
        // before reading the new page.
        idleUntil { navController.currentDestination?.id == R.id.videoCategoryFragment }

        // Yoga's two videos, as the category's page lists them.
        idleUntil { titles(navHost.childFragmentManager.primaryNavigationFragment?.view) == listOf("Morning Flow in 20", "Evening Yin") }
        // The destination is checked again after the list matched, so the titles above came from
        // the category page.
        assertEquals(R.id.videoCategoryFragment, navController.currentDestination?.id)
    }

    /**
     * Returns an empty list when there is no page or no recycler_view yet, which lets the caller
     * keep polling. Rows without a video_title_text are skipped.
     */
    private fun titles(page: View?): List<String> {
        val list = page?.findViewById<RecyclerView>(R.id.recycler_view) ?: return emptyList()
        return (0 until list.childCount)
            .mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.video_title_text)?.text?.toString() }
    }
}
