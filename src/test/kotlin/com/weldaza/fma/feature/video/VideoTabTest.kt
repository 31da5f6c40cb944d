/*
 * Reads the video tab's view models from the global Koin context against a local StudioServer,
 * without any screens. The signed-in test waits for the newest-videos state and the category rows.
 * It takes the first row's category id, passes it as a Koin parameter to VideoCategoryViewModel
 * and loads that category. The other tests cover a signed-out tab, which stays Idle, and an
 * unknown category, which ends in LoadState.Error. awaitValue is the shared wait: it observes a
 * LiveData and pumps the main looper until a predicate holds.
 */
package com.weldaza.fma.feature.video

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.common.widget.recyclerview.LoadState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Shadows.shadowOf
import state.VideoLoadState
import testsupport.logInSeededClient

/**
 * The video tab's data as its view models (from the app's Koin graph) read it from the backend
 * stand-in: the newest videos and the categories, and one category opened from them.
 */
@RunWith(AndroidJUnit4::class)
class VideoTabTest {

    private lateinit var server: StudioServer

    @Before
    fun startBackend() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun theTabListsTheNewVideosAndTheCategoriesAndOpensOne() {
        // The signed-out test below shows that without a signed-in client the tab never leaves
        // Idle, so signing in comes first.
        server.logInSeededClient()
        val tab = GlobalContext.get().get<VideoCategoriesViewModel>()
        // The cast fails the test if the wait timed out on a state other than Success.
        val loaded = awaitValue(tab.videoLoadState()) { it is VideoLoadState.Success } as VideoLoadState.Success
        // The newest videos come newest first, which is not the order the category page lists them
        // in.
        assertEquals(listOf("Evening Yin", "Core Pilates Basics", "Morning Flow in 20"), loaded.newVideos.map { it.title })

        val rows = awaitValue(tab.videoCategories()) { it.isNotEmpty() }
        // Row elements are nullable in the LiveData's type, hence the !!.
        assertEquals(listOf("Yoga", "Pilates"), rows.map { it!!.videoCategoryWithVideoList.videoCategory.name })
        val yoga = rows.first()!!.videoCategoryWithVideoList.videoCategory

        // parametersOf passes the category id to the view model's Koin definition.
        val category = GlobalContext.get().get<VideoCategoryViewModel> { parametersOf(yoga.id) }
        category.load()
        // The predicate accepts any value, so this returns the first result posted.
        val opened = (awaitValue(category.categoryVideos) { true } as Result2.Success).value
        assertEquals("Yoga", opened.category.name)
        assertEquals(listOf("Morning Flow in 20", "Evening Yin"), opened.videos.map { it.title })
        // After a successful load the load state is back to Idle.
        assertEquals(LoadState.Idle, category.loadState.value)
    }

    @Test
    fun signedOutTheTabStaysIdle() {
        val tab = GlobalContext.get().get<VideoCategoriesViewModel>()
        // A single idle is enough here, because the test checks that nothing changed rather than
        // waiting for a change.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VideoLoadState.Idle, tab.videoLoadState().value)
    }

    @Test
    fun anUnknownCategoryEndsInAnError() {
        // The id matches no category on the server.
        val category = GlobalContext.get().get<VideoCategoryViewModel> { parametersOf("no-such-category") }
        category.load()
        assertTrue(awaitValue(category.loadState) { it is LoadState.Error } is LoadState.Error)
    }

    /** Observes [data] until a value meets [done] (10 s at most) and returns the last value. */
    private fun <T> awaitValue(data: LiveData<T>, done: (T) -> Boolean): T {
        // The observer records every value. The loop ends on the first value that meets done, or
        // after 10 s of real time. It returns the last value seen, even if it never met done, and
        // throws from !! if no value arrived at all.
        var last: T? = null
        data.observeForever { last = it }
        val end = System.currentTimeMillis() + 10_000
        while ((last == null || !done(last!!)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return last!!
    }
}
