/*
 * Opens the main tabs against a fresh StudioServer and switches to the Profile tab. It checks the
 * header name and that the pager holds four pages. It then moves to the member card page and reads
 * the name, email and check-in id shown there. Each read waits with idleUntil until its text has
 * loaded; screens are closed before the server stops.
 */
package com.weldaza.fma.feature.profile

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import backend.StudioServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.R
import com.weldaza.fma.feature.profile.presentation.ProfileTabs
import credentials.CredentialsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testsupport.idleUntil
import testsupport.openMainTabs
import testsupport.closeScreens

/**
 * The Profile tab as the signed-in client opens it from the main tabs: the header names the
 * client and the pager shows the profile's pages; the last one, the member card, shows the selected
 * client's name and the check-in id the studio keeps for them, as barcode text.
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
    fun stopServer() {
        closeScreens()
        server.stop()
    }

    @Test
    fun theHeaderNamesTheSignedInClientAndTheMemberCardShowsTheirCheckInCode() {
        val activity = server.openMainTabs() as FragmentActivity
        // The sign-in kept the client the studio knows the account by.
        assertEquals("100077", CredentialsManager.getInstance(activity).getSubscriberClientId()?.value)
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_profile

        // The title is empty until the client's profile has loaded.
        idleUntil { activity.findViewById<TextView>(R.id.profile_background_title)?.text?.isNotEmpty() == true }
        assertEquals("Jamie Rivera", activity.findViewById<TextView>(R.id.profile_background_title)!!.text.toString())
        idleUntil { pager(activity)?.adapter != null }
        // The seeded studio reports metrics, so the Activity page follows the member card.
        assertEquals(4, pager(activity)!!.adapter!!.itemCount)

        // The enum's ordinal is used as the page index, with no smooth scroll, so the card page is
        // selected at once.
        pager(activity)!!.setCurrentItem(ProfileTabs.CARD.ordinal, false)
        idleUntil { activity.findViewById<TextView>(R.id.text_id_number)?.text?.isNotEmpty() == true }
        // The check-in id shown is the same 100077 that the sign-in stored as the client id.
        assertEquals("100077", activity.findViewById<TextView>(R.id.text_id_number)!!.text.toString())
        assertEquals("Jamie Rivera", activity.findViewById<TextView>(R.id.text_name)!!.text.toString())
        assertEquals("jamie.rivera@example.com", activity.findViewById<TextView>(R.id.text_email)!!.text.toString())
    }

    private fun pager(activity: FragmentActivity): ViewPager2? = activity.findViewById(R.id.view_pager)
}
