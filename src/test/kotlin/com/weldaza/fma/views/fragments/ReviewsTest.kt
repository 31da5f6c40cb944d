package com.weldaza.fma.views.fragments

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.R
import com.weldaza.fma.feature.navigation.MainNavigationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import com.weldaza.fma.feature.reviews.ReviewDetailsDialog
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import testsupport.finishFrames
import testsupport.logInSeededClient

/**
 * The studio's reviews as the More tab's "Reviews" row opens them (the main graph's reviews
 * destination), paged from the backend stand-in over the app's Volley client.
 */
@RunWith(AndroidJUnit4::class)
class ReviewsTest {

    private lateinit var server: StudioServer
    private lateinit var controller: ActivityController<MainNavigationActivity>

    @Before
    fun startBackend() {
        server = StudioServer.start().pointAppHere()
        // Signed in on the sign-in screen, with the studio picked in Home's picker: site 5001, location 1.
        server.logInSeededClient()
    }

    @After
    fun stop() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // This test idles without moving the clock, so the frame the top bar's composition asked for is still due.
        finishFrames()
        server.stop()
    }

    private fun openReviews(): View {
        controller = Robolectric.buildActivity(MainNavigationActivity::class.java).setup()
        val host = controller.get().supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.reviewsFragment)
        idle()
        return host.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        idle()
        assertTrue("timed out", condition())
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun reviewsArePagedFifteenAtATimeNewestFirst() {
        val view = openReviews()
        val list = view.requireViewById<RecyclerView>(android.R.id.list)
        waitFor { list.adapter!!.itemCount == 15 }
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 1920)
        // The newest review (seeded on Nov 28) is on top, by its author.
        val first = list.getChildAt(0).texts()
        assertTrue(first.toString(), "By Ana Ruiz" in first && "Great flow, clear cues." in first)

        // Scrolling to the end of the first page asks for the next one: the last two reviews.
        list.scrollToPosition(14)
        list.layout(0, 0, 1080, 1920)
        waitFor { list.adapter!!.itemCount == 17 }
        assertEquals(View.GONE, view.requireViewById<View>(android.R.id.empty).visibility)
    }

    /** Opens the list and taps its top review (Ana Ruiz's, 7001): its details, once the report control shows. */
    private fun openTopReview(): Pair<RecyclerView, ReviewDetailsDialog> {
        val view = openReviews()
        val list = view.requireViewById<RecyclerView>(android.R.id.list)
        waitFor { list.adapter!!.itemCount == 15 }
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 1920)

        list.getChildAt(0).performClick()
        idle()
        val fragment = controller.get().supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as ReviewsFragment
        val dialog = fragment.childFragmentManager.findFragmentByTag("ReviewDetailsDialog") as ReviewDetailsDialog
        // The report control shows with the client's votes, once their relation to the review is read.
        waitFor { dialog.requireView().requireViewById<View>(R.id.review_detail_report_abuse).isShown }
        return list to dialog
    }

    @Test
    fun aReportedReviewIsSentAndThenHiddenFromTheList() {
        val (list, dialog) = openTopReview()
        dialog.requireView().requireViewById<View>(R.id.review_detail_report_abuse).performClick()

        waitFor { server.studio.abuseReports.isNotEmpty() }
        val sent = server.studio.abuseReports.single()
        assertEquals("7001", sent["rating"]!!.jsonObject["id"]!!.jsonPrimitive.content)
        // The dialog closes and the list, loaded again, leaves the reported review out.
        waitFor { !dialog.isAdded }
        waitFor { list.adapter!!.itemCount == 14 }
    }

    @Test
    fun aReportThatCannotBeSentIsToldAndTheDetailsStayOpen() {
        val (_, dialog) = openTopReview()
        // The studio can't be reached any more when the client reports the review.
        server.stop()
        dialog.requireView().requireViewById<View>(R.id.review_detail_report_abuse).performClick()

        waitFor { ShadowToast.getTextOfLatestToast() == dialog.getString(R.string.common_error_message) }
        assertTrue(dialog.isAdded)
    }

}
