/*
 * Checks that the staff detail view model, taken from the Koin graph, loads one staff member from
 * a local StudioServer and flags a member the site lacks. Each test starts its own server and
 * points the app at it, then stops it afterwards, so no backend state carries over between tests.
 * A test observes the LiveData it will read, calls loadStaff and polls with idleUntil until the
 * awaited state shows up. Only then does it assert on the values.
 */
package com.weldaza.fma.feature.staff

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A staff member's details as the staff screen loads them (its view-model from the app's Koin
 * graph) from the backend stand-in.
 */
@RunWith(AndroidJUnit4::class)
class StaffDetailTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    private fun viewModel(): StaffDetailViewModel = KoinJavaComponent.get(StaffDetailViewModel::class.java)

    @Test
    fun theStaffMemberIsShownWithNameAndBio() {
        val viewModel = viewModel()
        // Empty observers keep these LiveData active for the whole test, so values derived from
        // the load are kept up to date and readable through value.
        viewModel.fullName.observeForever {}
        viewModel.bio.observeForever {}
        viewModel.isLoading.observeForever {}
        viewModel.showEmptyError.observeForever {}

        // The result arrives asynchronously, so nothing below reads it until idleUntil has seen
        // it.
        viewModel.loadStaff(103, "5001")

        // Both conditions are needed: a name alone could be read while loading is still true.
        idleUntil { viewModel.fullName.value != null && viewModel.isLoading.value == false }
        assertEquals("Priya Nair", viewModel.fullName.value)
        assertEquals("Licensed massage therapist.", viewModel.bio.value.toString())
        assertEquals(false, viewModel.showEmptyError.value)
    }

    @Test
    fun aStaffMemberTheSiteDoesNotHaveShowsTheErrorScreen() {
        val viewModel = viewModel()
        viewModel.isLoading.observeForever {}
        viewModel.showEmptyError.observeForever {}

        // 999 is a staff id the seeded site does not have at site 5001.
        viewModel.loadStaff(999, "5001")

        idleUntil { viewModel.showEmptyError.value == true }
        assertNull(viewModel.staff.value)
        assertTrue(viewModel.isLoading.value == false)
    }

    /**
     * Runs at most 300 rounds, each advancing the main looper by 50 ms of simulated time and then
     * sleeping 10 ms of real time so background work can post its result. That is about 3 s of
     * real time before the AssertionError.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met in time")
    }
}
