/*
 * Opens a real review's details dialog over the signed-in main tabs, with the app talking to a
 * local StudioServer, and checks that one helpful vote changes the count, the prompt and the
 * button state. A fresh server is started and the app pointed at it before each test. Screens are
 * closed and the server stopped after each test. The test loads review 7002 through the GetReview
 * interactor from the Koin graph, shows the dialog under a fixed tag, and polls the dialog's views
 * by that tag until asynchronous updates land.
 */
package com.weldaza.fma.feature.reviews.presentation

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.R
import com.weldaza.fma.feature.reviews.ReviewDetailsDialog
import com.weldaza.fma.feature.reviews.domain.interactor.GetReview
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import params.GetReviewParams
import testsupport.idleUntil
import testsupport.openMainTabs
import testsupport.closeScreens

/**
 * One review's details (ReviewDetailsDialog over ReviewDetailsViewModel, as the reviews list opens it) against
 * the backend stand-in: the business's reply, and the signed-in client's helpful vote.
 */
@RunWith(AndroidJUnit4::class)
class ReviewDetailsViewModelTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        // The instance pointAppHere returns is kept, so the @After step stops the same server the
        // app was using.
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        closeScreens()
        server.stop()
    }

    @Test
    fun aHelpfulVoteIsCountedAndShownAsTheClientsOwn() {
        val activity = server.openMainTabs() as AppCompatActivity
        // The interactor is a suspend call, so runBlocking waits for the review. The !! fails the
        // test at once if review 7002 does not come back.
        val review = runBlocking { GlobalContext.get().get<GetReview>()(GetReviewParams(7002L)) }!!
        ReviewDetailsDialog.newInstance(review).show(activity.supportFragmentManager, "ReviewDetailsDialog")
        // The helpful-query prompt is what the dialog shows before the client has voted. Waiting
        // for it means the review has been bound to the views.
        idleUntil { text(activity, R.id.review_detail_helpful_text) == activity.getString(R.string.rating_helpful_query) }
        val voteUp = dialogView(activity).requireViewById<Button>(R.id.review_detail_vote_up)
        // Before the click the vote-up count is 1, the review's existing vote.
        assertEquals(activity.getString(R.string.review_vote_up_count, 1), voteUp.text.toString())

        voteUp.performClick()
        // The click is handled asynchronously, so the test polls until the count reaches 2 (1
        // existing vote plus the client's).
        idleUntil { voteUp.text.toString() == activity.getString(R.string.review_vote_up_count, 2) }
        assertEquals(activity.getString(R.string.rating_helpful_results), text(activity, R.id.review_detail_helpful_text))
        // isActivated is how the button marks the vote as the client's own.
        assertEquals(true, voteUp.isActivated)
    }

    /**
     * Throws if the dialog or its view is missing. Only use it after the wait at 69 has passed.
     */
    private fun dialogView(activity: AppCompatActivity): View =
        (activity.supportFragmentManager.findFragmentByTag("ReviewDetailsDialog") as ReviewDetailsDialog).requireView()

    /**
     * Returns null at each missing step (fragment, view, TextView), so idleUntil can poll safely
     * before the dialog is attached.
     */
    private fun text(activity: Activity, id: Int): String? =
        (activity as AppCompatActivity).supportFragmentManager.findFragmentByTag("ReviewDetailsDialog")
            ?.view?.findViewById<TextView>(id)?.text?.toString()
}
