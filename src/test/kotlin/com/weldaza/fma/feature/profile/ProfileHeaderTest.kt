package com.weldaza.fma.feature.profile

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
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

/**
 * The Profile tab as the signed-in client opens it from the main tabs: the header names the
 * client and the pager shows the profile's pages.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class ProfileHeaderTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun theHeaderNamesTheSignedInClientAndThePagesShow() {
        val activity = server.openMainTabs() as FragmentActivity
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_profile

        idleUntil { activity.findViewById<TextView>(R.id.profile_background_title)?.text?.isNotEmpty() == true }
        assertEquals("Jamie Rivera", activity.findViewById<TextView>(R.id.profile_background_title)!!.text.toString())
        idleUntil { activity.findViewById<ViewPager2>(R.id.view_pager)?.adapter != null }
        assertEquals(3, activity.findViewById<ViewPager2>(R.id.view_pager)!!.adapter!!.itemCount)
    }
}
