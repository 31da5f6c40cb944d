/*
 * Checks that VideoDetailViewModel, taken from the global Koin context, fetches a video from a
 * local StudioServer. A known id yields a Success carrying the video's fields, and an unknown id
 * yields a Failure. The shared load helper does the fetching and waiting, so both tests differ
 * only in the id they pass and what they assert.
 */
package com.weldaza.fma.feature.video

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.core.functional.Result2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

/** A video's details as the detail screen's view model (from the app's Koin graph) reads them from the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class VideoDetailTest {

    private lateinit var server: StudioServer

    @Before
    fun startBackend() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stop() = server.stop()

    /**
     * Polls for up to 10 s of real time until video has a value, idling the main looper each round
     * so posted results are delivered. The final idle flushes anything still queued so that
     * loading already reads false. The closing !! throws if no value arrived in time.
     */
    private fun load(videoId: String): Result2<model.Video> {
        val viewModel = GlobalContext.get().get<VideoDetailViewModel>()
        viewModel.fetchVideoData(videoId)
        val end = System.currentTimeMillis() + 10_000
        while (viewModel.video.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, viewModel.loading.value)
        return viewModel.video.value!!
    }

    @Test
    fun aVideoIsReadWithItsTeacherAndLength() {
        // The cast throws ClassCastException if the load ended in a Failure, which fails the test.
        val video = (load("vid-2") as Result2.Success).value
        assertEquals("Core Pilates Basics", video.title)
        assertEquals("Luis Ortega", video.instructorName)
        assertEquals(1800L, video.durationSeconds)
    }

    @Test
    fun anUnknownVideoEndsInAFailure() {
        // vid-404 is an id the seeded server has no video for.
        assertTrue(load("vid-404") is Result2.Failure)
    }
}
