/*
 * Shows one video's detail screen from a navigation-argument id: it asks VideoDetailViewModel to
 * fetch the video, then reacts to the view model's LiveData. A success result embeds a
 * VideoPlayerFragment and fills the info texts and a Compose top bar. A failure result shows a
 * single error dialog chosen by error type. Going back pops the navigation stack and falls back to
 * finishing the activity. The view binding is stored only between onViewCreated and onDestroyView,
 * so UI writes go through a null-safe binding.
 */
package com.weldaza.fma.feature.video

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavHostController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.BmaTheme
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.profile.presentation.GenericErrorDialog
import com.weldaza.fma.feature.profile.presentation.NetworkErrorDialogFragment
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.androidx.navigation.NavigationController
import com.newrelic.agent.android.tracing.Trace
import app.databinding.MainScreenBinding
import app.analytics.AnalyticsConstants
import app.analytics.trackScreenViewEvent
import tracking.AnalyticsParam
import navigation.NavigationHelper
import model.Video
import mapper.toPlayerVideo
import mapper.toUiModel
import org.koin.androidx.viewmodel.ext.android.viewModel

@Suppress("ForbiddenComment")
@Instrumented
class VideoDetailFragment : Fragment(R.layout.main_screen), TraceFieldInterface {
    /**
     * Nulled in onDestroyView because the fragment can outlive its view, so callbacks must
     * tolerate a missing binding.
     */
    private var binding: MainScreenBinding? = null
    private val args: VideoDetailFragmentArgs by navArgs()
    private val viewModel: VideoDetailViewModel by viewModel()

    private val videoId: String? get() = args.videoId

    override fun _nr_setTrace(trace: Trace?) {
    }

    private fun navigateBack() {
        val navController = findNavController()
        // Both branches return whether an entry was actually popped.
        val popped = if (navController is NavHostController) {
            // Use the NewRelic-wrapped version for NavHostController
            NavigationController.popBackStack(navController)
        } else {
            navController.popBackStack()
        }
        
        // With nothing left to pop, such as when this is the start destination, the host activity
        // is closed so the user is not left on an empty screen.
        if (popped.not()) {
            requireActivity().finish()
        }
    }

    private fun showErrorDialog(errorDialog: DialogFragment) {
        // Any dialog already under the shared tag is dismissed first, so repeated failures leave
        // only one error dialog on screen.
        val prev = childFragmentManager.findFragmentByTag(VIDEO_ERROR_DIALOG_TAG)
        if (prev != null) (prev as DialogFragment).dismiss()
        errorDialog.show(childFragmentManager, VIDEO_ERROR_DIALOG_TAG)
    }

    private fun showError(error: Throwable) {
        // Network failures get a dialog that can retry, and every other error gets a dialog that
        // only leaves the screen.
        if (error is NoNetworkException) {
            showErrorDialog(NetworkErrorDialogFragment({ dialog, which -> onNoNetworkDialogResult(dialog, which) }, true))
        } else {
            showErrorDialog(GenericErrorDialog { dialog, which -> onGenericErrorDialogResult(dialog, which) })
        }
    }

    private fun onNoNetworkDialogResult(dialog: DialogInterface, which: Int) {
        // The positive button leaves the screen, and any other button repeats the fetch with the
        // same id.
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> navigateBack()
            else -> videoId?.let { viewModel.fetchVideoData(it) }
        }
    }

    private fun onGenericErrorDialogResult(dialog: DialogInterface, which: Int) {
        navigateBack()
    }

    @Suppress("LongMethod")
    private fun bindVideoDetail(video: Video) {
        // The tag check keeps the player from being added twice when LiveData re-delivers its last
        // value to a recreated view, since the child fragment manager restores the existing player
        // itself.
        if (childFragmentManager.findFragmentByTag("video_player") == null) {
            childFragmentManager.beginTransaction()
                .add(
                    R.id.fragment_container,
                    VideoPlayerFragment().apply {
                        arguments = VideoPlayerArgsBuilder(video.toPlayerVideo())
                            .build()
                    },
                    "video_player"
                )
                .commit()
        }
        // This runs only while a view exists, and the player transaction above does not depend on
        // the binding.
        binding?.run {
            val videoUiModel = video.toUiModel(root.context)

            infoTitleTxt?.text = videoUiModel.secondLabel.text
            // Each non-null compound drawable is tinted with the label's tint so the icons match
            // the label.
            infoTitleTxt?.compoundDrawablesRelative?.forEach { it?.setTint(videoUiModel.secondLabel.tint) }
            infoTxt?.text = videoUiModel.fourthText
            infoSubTitleTxt?.text = videoUiModel.thirdText
            infoTypeTxt?.text = videoUiModel.firstText
            
            composeView?.setContent {
              BmaTheme {
                BmaTopBar(
                  title = video.title,
                  hasBack = args.showBackButton,
                  onBack = { 
                    NavigationHelper.navigateBack(
                        findNavController(),
                        activity,
                    )
                  }
                )
              }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The extras stay null when there is no id, and otherwise hold the id under the videoId
        // parameter.
        val extras = videoId?.let {
            mutableMapOf<AnalyticsParam, Any>().apply {
                this[AnalyticsParam.videoId] = it
            }
        }

        trackScreenViewEvent(
            screenView = AnalyticsConstants.ScreenViews.videoDetail,
            feature = AnalyticsConstants.EventName.video,
            region = AnalyticsConstants.ScreenId.virtualWellness,
            additionalAttributes = extras
        )

        val binding = MainScreenBinding.bind(view)

        // Leaving does not return early, so the observers below are still registered, but no fetch
        // starts without an id.
        if (videoId == null) {
            navigateBack()
        }
        viewModel.video.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result2.Success -> bindVideoDetail(result.value)
                is Result2.Failure -> showError(result.error)
                else -> {}
            }
        }
        // This captures the local binding from this call rather than the nullable field.
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.infoProgressBar?.container?.isVisible = loading
        }

        videoId?.let {
          viewModel.fetchVideoData(it)
        }
        // The binding is stored only after the observers and the first fetch are set up.
        this.binding = binding
    }

    companion object {
        private const val VIDEO_ERROR_DIALOG_TAG = "video_error_dialog"
    }
}
