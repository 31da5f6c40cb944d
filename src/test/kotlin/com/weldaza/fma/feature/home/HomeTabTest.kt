package com.weldaza.fma.feature.home

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import backend.VisitSeed
import com.weldaza.fma.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.idleUntil
import testsupport.openMainTabs
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import testsupport.STUDIO_ZONE

/** The Home tab, the main tabs' first screen, with the signed-in client's next visit on its card. */
@RunWith(AndroidJUnit4::class)
class HomeTabTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun homeOpensFirstAndShowsTheNextVisit() {
        val start = LocalDateTime.now(STUDIO_ZONE).plusDays(1).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        server.studio.visits += VisitSeed("visit-next", "Power Yoga", "loc-1", "staff-1", start)
        val activity = server.openMainTabs() as FragmentActivity
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        assertEquals(R.id.navigation_home, navHost.navController.currentDestination?.id)

        idleUntil { activity.findViewById<TextView>(R.id.next_visit_title)?.text?.toString() == "Power Yoga" }
        assertEquals("Harbor Downtown", activity.findViewById<TextView>(R.id.home_title)!!.text.toString())
    }
}
