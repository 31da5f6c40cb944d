/*
 * Drives the More tab in the real main activity against a StudioServer, finding rows in the
 * RecyclerView by the text of each row's first child and clicking them. One test signs out through
 * the confirmation dialog and checks both the rows and the token held in Koin. Another taps each
 * row in turn and checks the navigation destination or the started intent. The third checks the
 * rows the seeded gym's settings add. Every step waits with idleUntil because rows and fetched
 * data arrive asynchronously, and the h1200dp height gives the list room to attach the rows the
 * lookups need.
 */
package com.weldaza.fma.feature.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.AuthTokenManager
import app.faq.FaqLinks
import backend.StudioServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.R
import com.weldaza.fma.feature.profile.presentation.ProfileTabs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.idleUntil
import testsupport.openMainTabs
import testsupport.closeScreens

/**
 * The More tab as the signed-in client opens it from the main tabs: its rows end in "Sign out";
 * signing out there (confirmed in the dialog) ends the session and the rows offer sign-in again.
 * The gym's settings add the client's row with the check-in id, Locations and the help center.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class MoreTabTest {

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
    fun signingOutFromTheMoreTabReturnsToTheSignedOutRows() {
        val activity = server.openMainTabs()
        // Selecting the More item switches tabs, but its rows exist only after layout, hence the
        // wait below.
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_more

        idleUntil { row(activity, R.string.more_sign_out) != null }
        assertNotNull(row(activity, R.string.more_settings))

        // Sign out asks for confirmation, which the positive button of the latest AlertDialog
        // gives.
        row(activity, R.string.more_sign_out)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        idleUntil { row(activity, R.string.more_sign_in) != null }
        assertNotNull(row(activity, R.string.more_create_account))
        assertNull(row(activity, R.string.more_sign_out))
        // The token manager from the app's Koin graph must hold no access token once signed out.
        assertNull(GlobalContext.get().get<AuthTokenManager>().getAccessToken())
    }

    @Test
    fun eachRowOpensWhatItNames() {
        val activity = server.openMainTabs()
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_more
        // The main host's nav controller, read after each tap to see which destination was
        // reached.
        val nav = ((activity as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment).navController
        // The shadow application queues started activities, which is where the mail, dial and
        // browser intents are checked.
        val app = shadowOf(activity.application)
        // tap waits for the row, clicks it, then waits until either the destination has left More
        // or an activity was started. peek leaves that activity queued for the assertion that
        // follows.
        fun tap(title: Int) {
            idleUntil { row(activity, title) != null }
            row(activity, title)!!.performClick()
            idleUntil { nav.currentDestination?.id != R.id.navigation_more || app.peekNextStartedActivity() != null }
        }

        // Contact us: the studio's details as the app fetched them, with call and mail actions.
        tap(R.string.more_contact_us)
        assertEquals(R.id.contactUsFragment, nav.currentDestination?.id)
        val contact = activity.requireViewById<View>(android.R.id.content)
        idleUntil { contact.findViewWithText("Harbor Downtown") != null }
        assertNotNull(contact.findViewWithText("555-0100"))
        contact.findViewWithText(activity.getString(R.string.contact_us_email))!!.performClick()
        // nextStartedActivity consumes the mail intent, so the dial intent started by the next
        // click is the next one out.
        assertEquals(Uri.parse("mailto:downtown@harbor.example"), app.nextStartedActivity.data)
        contact.findViewWithText(activity.getString(R.string.contact_us_call))!!.performClick()
        assertEquals(Intent.ACTION_DIAL, app.nextStartedActivity.action)
        // Back to More, so the next tap can find its row.
        nav.popBackStack()

        // Feedback mails the gym's feedback address; Buy opens the buy categories.
        tap(R.string.more_feedback)
        // This consumes the intent that tap's wait only peeked at.
        assertEquals(Uri.parse("mailto:downtown@harbor.example"), app.nextStartedActivity.data)
        tap(R.string.more_buy)
        assertEquals(R.id.categoriesFragment, nav.currentDestination?.id)
        nav.popBackStack()

        // Reviews (the seeded studio turns them on): the studio's reviews.
        tap(R.string.more_reviews)
        assertEquals(R.id.reviewsFragment, nav.currentDestination?.id)
        // The expected text comes from the first seeded review rather than a fixed string.
        val review = server.studio.seed.reviews.first().text
        idleUntil { activity.requireViewById<View>(android.R.id.content).findViewWithText(review) != null }
        nav.popBackStack()

        // My schedule: the Profile tab on its schedule page.
        tap(R.string.more_schedule)
        assertEquals(R.id.navigation_profile, nav.currentDestination?.id)
        // The pager's adapter is set asynchronously, so the page is checked only once it exists.
        idleUntil { activity.findViewById<ViewPager2>(R.id.view_pager)?.adapter != null }
        // The schedule page is expected at the ProfileTabs ordinal, and the bottom navigation must
        // also show Profile as selected.
        assertEquals(ProfileTabs.SCHEDULE.ordinal, activity.requireViewById<ViewPager2>(R.id.view_pager).currentItem)
        assertEquals(R.id.navigation_profile, activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
    }

    @Test
    fun theGymsSettingsAddTheClientsCheckInIdLocationsAndTheHelpCenter() {
        val activity = server.openMainTabs()
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_more
        val nav = ((activity as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment).navController

        // The first row is the client's, with the id the studio checks the client in by.
        val checkInId = activity.getString(R.string.more_check_in_id, server.studio.seed.client.sourceId.toString())
        // The list may not exist yet, hence the safe calls; only child 0, the first row, is
        // searched.
        idleUntil { activity.findViewById<RecyclerView>(R.id.recycler_view)?.getChildAt(0)?.findViewWithText(checkInId) != null }
        assertNotNull(activity.requireViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).findViewWithText("Jamie Rivera"))

        // The gym has a support page: the help center opens in the browser.
        idleUntil { row(activity, R.string.more_help_center) != null }
        row(activity, R.string.more_help_center)!!.performClick()
        // Help center starts a browser view intent for the FAQ URL instead of moving to a
        // destination.
        val help = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, help.action)
        assertEquals(Uri.parse(FaqLinks.faqUrl), help.data)

        // The owner has other locations: Locations opens the location picker.
        row(activity, R.string.more_locations)!!.performClick()
        // The picker is a navigation destination, so the wait is on the nav controller rather than
        // the started activities.
        idleUntil { nav.currentDestination?.id == R.id.locationPickerFragment }
    }

    /**
     * Depth-first search for a TextView whose text equals the argument exactly; the first match in
     * child order wins, and null means none.
     */
    private fun View.findViewWithText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findViewWithText(text) }
        else -> null
    }

    /** The More list's row titled with string [title], once it is laid out. */
    private fun row(activity: Activity, title: Int): View? {
        // Returns null until the list exists, so callers can poll it with idleUntil.
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view) ?: return null
        val text = activity.getString(title)
        // Only attached children are searched, so rows not laid out are not found. A row matches
        // when its first child is a TextView showing the title.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { ((it as? ViewGroup)?.getChildAt(0) as? TextView)?.text?.toString() == text }
    }
}
