/*
 * Drives the real main-tab activity opened through testsupport, navigates its nav host to a
 * video's detail and works with the embedded VideoPlayerFragment. openPlayer navigates with a
 * videoId argument and then polls until the detail fragment's child player, found by its tag, has
 * a view. One test taps the thumbnail and checks the ExoPlayer media item's URI. The other runs in
 * landscape and checks that the bottom navigation is hidden.
 */
package com.weldaza.fma.feature.video

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.google.android.exoplayer2.ui.PlayerView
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

/**
 * A video's detail screen opened in the main tabs' navigation: it reads the video from the backend
 * stand-in, embeds the player, and a tap on the thumbnail hands the player the video's address.
 */
@RunWith(AndroidJUnit4::class)
class VideoPlayerTest {

    private lateinit var server: StudioServer

    @Before
    fun startBackend() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stop() {
        // Screens are closed while the server is still running, before it stops.
        closeScreens()
        server.stop()
    }

    /** The main tabs with video vid-2's detail open, and its player once it has its view. */
    private fun openPlayer(activity: FragmentActivity): VideoPlayerFragment {
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        // The videoId argument is what the detail screen reads to decide which video to load.
        navHost.navController.navigate(R.id.videoDetailFragment, bundleOf("videoId" to "vid-2"))
        var player: VideoPlayerFragment? = null
        // The detail fragment is the nav host's primary navigation fragment, and the player sits
        // in its own child fragment manager under the video_player tag. Both are looked up again
        // each round because they appear only after navigation and inflation.
        idleUntil {
            val detail = navHost.childFragmentManager.primaryNavigationFragment as? VideoDetailFragment
            player = detail?.childFragmentManager?.findFragmentByTag("video_player") as? VideoPlayerFragment
            player?.view != null
        }
        return player!!
    }

    @Test
    fun tappingTheThumbnailPreparesTheVideosStream() {
        val activity = server.openMainTabs() as FragmentActivity
        val player = openPlayer(activity)
        assertEquals("Core Pilates Basics", activity.findViewById<TextView>(R.id.info_title_txt)!!.text.toString())
        assertEquals("Luis Ortega", activity.findViewById<TextView>(R.id.info_sub_title_txt)!!.text.toString())

        val view = player.requireView()
        val playerView = view.findViewById<PlayerView>(R.id.video_player_view)!!
        // The click on the thumbnail container is what shows the PlayerView and gives the player
        // its media item, so the wait below is for the view to turn visible.
        view.findViewById<View>(R.id.video_thumbnail_container)!!.performClick()
        idleUntil { playerView.visibility == View.VISIBLE }

        // The prepared media item's URI must be the address the server lists for vid-2.
        assertEquals(
            "https://videos.invalid/vid-2.mp4",
            playerView.player!!.currentMediaItem!!.localConfiguration!!.uri.toString()
        )
    }

    @Test
    @Config(qualifiers = "land")
    fun inLandscapeThePlayerHidesTheTabs() {
        // The main tabs at the location the app settles on: in landscape Home's picker row is out of reach.
        val activity = server.openMainTabs("Harbor Eastside") as FragmentActivity
        // openPlayer returns only once the player has a view, so the landscape layout has been
        // applied before the bottom navigation is checked.
        openPlayer(activity)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_navigation)!!.visibility)
    }
}
