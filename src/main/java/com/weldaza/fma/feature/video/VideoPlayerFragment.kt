/*
 * Plays one video passed in through navigation arguments, switching between a thumbnail with play,
 * resume and share actions and an ExoPlayer view. onViewCreated binds the layout, attaches the
 * view model's player and wires the click handlers. It then observes three LiveData streams:
 * player state, to show the ended view; initial state, once, to offer resuming from a saved
 * position; and thumbnail visibility. After that it calls load with the video id. The helpers
 * share the nullable binding field, which onDestroyView clears, and immersive mode is chosen from
 * the orientation when the view is created and undone in onDestroyView.
 */
package com.weldaza.fma.feature.video

import logging.Logger
import thumbnail.loadSquareVideoThumbnail
import playback.PlayerState
import playback.VideoInitialState
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import app.databinding.VideoPlayerBinding
import com.weldaza.fma.R
import com.weldaza.fma.feature.common.view.setClickAction as setOnClick
import com.weldaza.fma.feature.navigation.NavigationViewModel
import com.weldaza.fma.feature.video.presentation.VideoPlayerView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import math.MathUtils

class VideoPlayerFragment : Fragment(R.layout.video_player) {

    private val navArgs: VideoPlayerFragmentArgs by navArgs()
    /**
     * This is the navigation argument describing the video, not the on-screen player, which is
     * binding.videoPlayerView.
     */
    private val playerView: VideoPlayerView
        get() = navArgs.video
    /**
     * The view model takes the video id from the navigation arguments as its parameter, so those
     * arguments must be readable when viewModel is first touched.
     */
    private val viewModel: VideoPlayerViewModel by viewModel {
        parametersOf(
            playerView.videoId
        )
    }
    private val navigationViewModel: NavigationViewModel by sharedViewModel()
    /**
     * Set in onViewCreated and cleared in onDestroyView, so every helper goes through binding? and
     * does nothing while the view is gone.
     */
    private var binding: VideoPlayerBinding? = null

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // The player is released on every stop, and the initial-state observer checks isReleased
        // before it touches the UI.
        viewModel.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = VideoPlayerBinding.bind(view)
        this.binding = binding

        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterImmersiveMode()
        } else {
            exitImmersiveMode()
        }

        // Setup Player View
        with(binding.videoPlayerView) {
            // The view only displays the player; the view model owns it and releases it.
            player = viewModel.getPlayer()
        }

        // This must run after this.binding is assigned, because setPlayerAspectRatio reads the
        // field.
        setPlayerAspectRatio(playerView.aspectRatio)

        binding.videoThumbnailContainer.setOnClick {
            viewModel.play(playerView.videoPlaybackUrl)
        }

        // Replay restarts from the playback URL with no seek, then hides the overlay while the
        // thumbnail stays shown with its container disabled.
        binding.videoCompletedActions.replayButton.setOnClick {
            viewModel.play(playerView.videoPlaybackUrl)
            showCompletedActions(false)
        }

        val playerStateObserver = Observer<PlayerState> {
            Logger.tag("PlayerState").log(it.toString())
            // Only Ended changes the UI by marking the player inactive and showing the share
            // overlay; every other state is only logged.
            if (it is PlayerState.Ended) {
                viewModel.setPlayerActive(false)
                showVideoEndedView()
            }
        }

        viewModel.playerState.observe(viewLifecycleOwner, playerStateObserver)

        val initialStateObserver = Observer<VideoInitialState> { state ->
            Logger.tag("InitialState").log("State Ready = $state")

            // Once the player has been released, the state is ignored, but the observer is still
            // removed below.
            if (!viewModel.getPlayer().isReleased) {
                when (state) {
                    is VideoInitialState.Failed -> showVideoEndedView()
                    is VideoInitialState.Pending -> {
                        // No UI change while pending
                    }
                    is VideoInitialState.Ready -> {
                        updateProgress(state.position)

                        // Ready rewires the resume button so it plays the URL and then seeks to
                        // the captured saved position, replacing any earlier action.
                        binding.videoCompletedActions.resumeOrShareButton.setOnClick {
                            viewModel.play(playerView.videoPlaybackUrl)
                            binding.videoPlayerView.player?.seekTo(state.position)
                            showCompletedActions(false)
                        }
                    }
                }
            }
            // Subscribe only until initial state has been retrieved.
            viewModel.initialState.removeObservers(viewLifecycleOwner)
        }

        viewModel.initialState.observe(viewLifecycleOwner, initialStateObserver)

        // The frame is enabled here, so a visible thumbnail can be tapped to start playback.
        viewModel.thumbnailVisible.observe(viewLifecycleOwner) { thumbnailVisible ->
            setThumbnailVisible(thumbnailVisible, true)
        }

        // Loading starts only after all observers are registered.
        viewModel.load(playerView.videoId)
    }

    private fun enterImmersiveMode() {
        navigationViewModel.setNavigationVisible(false)
        // Hides the status and navigation bars, which come back briefly when the user swipes from
        // an edge.
        activity?.window?.insetsController?.apply {
            hide(WindowInsets.Type.systemBars())
            systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        // This flag lets the window extend under the hidden bars.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    private fun exitImmersiveMode() {
        navigationViewModel.setNavigationVisible(true)
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        activity?.window?.insetsController?.show(WindowInsets.Type.systemBars())
    }

    private fun shareVideo() {
        // If the fragment has no context, the return leaves shareVideo entirely; a null intent
        // starts nothing.
        binding?.apply {
            val shareIntent = viewModel.createShareIntent(
                context ?: return,
                playerView.videoTitle,
                playerView.instructor,
                videoThumbnail.drawable
            )
            shareIntent?.let { startActivity(it) }
        }
    }

    /**
     * The second button becomes Share, and the progress bar is filled to 100.
     */
    private fun showVideoEndedView() {
        binding?.videoCompletedActions?.let { controls ->
            controls.resumeOrShareButton.setOnClick { shareVideo() }
            showCompletedActions(true)
            controls.resumeOrShareButton.text = getString(R.string.share)
            controls.progressBar.progress = 100
        }
    }

    /**
     * Either argument shows the thumbnail with its container disabled and hides the play icon;
     * true also shows the overlay and darkens the image.
     */
    private fun showCompletedActions(showActions: Boolean) {
        binding?.apply {
            setThumbnailVisible(true, false)
            videoCompletedActions.videoCompletedActions.isVisible = showActions
            videoThumbnailPlay.isVisible = false

            if (showActions) {
                videoThumbnail.setColorFilter(
                    ContextCompat.getColor(videoThumbnail.context, R.color.scrimSubjectImage),
                    PorterDuff.Mode.DARKEN
                )
            }
        }
    }

    /**
     * Used when restoring a partly watched video: shows the resume action
     * together with the progress reached so far.
     */
    private fun updateProgress(positionMilliseconds: Long) {
        showCompletedActions(true)

        // For example, 90000 ms in a 360-second video gives 90 / 360 * 100 = 25 percent.
        val progressPercentage =
            ((positionMilliseconds / 1000.0) / playerView.durationSeconds) * 100

        binding?.videoCompletedActions?.let { controls ->
            controls.resumeOrShareButton.text = getString(R.string.resume)
            // The percentage is rounded to the integer that the progress bar takes.
            controls.progressBar.progress = MathUtils.roundDouble(progressPercentage)
        }
    }

    private fun setPlayerAspectRatio(aspectRatio: Float) {
        binding?.videoPlayerView?.resizeMode =
            if (aspectRatio < 1f) {
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            } else {
                AspectRatioFrameLayout.RESIZE_MODE_FIT
            }
    }

    // Shows either the thumbnail or the player, and sets whether the thumbnail container accepts clicks.
    private fun setThumbnailVisible(thumbnailVisible: Boolean, isFrameEnabled: Boolean) {
        binding?.apply {
            videoThumbnailContainer.isVisible = thumbnailVisible
            videoThumbnailContainer.isEnabled = isFrameEnabled
            // Exactly one of the thumbnail container and the player view is visible.
            videoPlayerView.isVisible = !thumbnailVisible
            // The thumbnail image is reloaded on every call.
            playerView.loadSquareVideoThumbnail(videoThumbnail)
            // The player is marked active only while the player view is shown.
            viewModel.setPlayerActive(!thumbnailVisible)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the player before dropping the binding stops the destroyed view from holding
        // the player.
        binding?.videoPlayerView?.player = null
        binding = null
        // The system bars and navigation are restored even if the screen was in landscape.
        exitImmersiveMode()
    }
}
