/*
 * Shows a paged list of video categories, headed by an optional row of new videos, and switches
 * between a logged-out footer, a shimmer placeholder, the list, and empty or error states. The
 * view model's load state decides what is visible: each state calls setLoggedInVisible and
 * setShimmerVisible, then setEmptyVisible or showError. Category pages arrive separately through
 * videoCategories and go straight to the categories adapter. A Compose top bar can open a location
 * picker, whose events may lead to a login request or an error state. The binding is stored only
 * at the end of onViewCreated and cleared in onDestroyView, so the helpers that read it do nothing
 * while no view exists.
 */
package com.weldaza.fma.feature.video

import app.analytics.AnalyticsConstants.EventName
import app.analytics.AnalyticsConstants.ScreenId
import app.analytics.AnalyticsConstants.ScreenViews
import analytics.AnalyticsTracker.trackScreenView
import animation.DefaultGroupDelayAnimation
import animation.playGroupsTogether
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.View
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Place
import androidx.compose.ui.res.stringResource
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedList
import androidx.recyclerview.widget.ConcatAdapter
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.compose.toolbars.ActionButton
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.common.view.bindEmpty as bindEmptyView
import com.weldaza.fma.feature.common.view.bindEmptyViewWithIcon
import com.weldaza.fma.feature.common.view.bindError as bindEmptyViewWithRetry
import com.weldaza.fma.feature.common.view.crossFadeTo
import com.weldaza.fma.feature.common.view.setClickAction as setSafeClickListener
import com.weldaza.fma.feature.common.widget.recyclerview.LoadingStateAdapter
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.feature.location.util.showLocationQuickPicker
import com.weldaza.fma.feature.video.domain.interactor.error.VideoPaywallError
import app.databinding.ComposeContainerBinding
import app.databinding.LoggedOutStateBinding
import app.databinding.RefreshListBinding
import logging.Logger
import model.Video
import model.VideoCategory
import model.VideoCategoryGroup
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import locationpicker.LocationQuickPickerEvent as LocationPickerState
import state.VideoLoadState

class VideoCategoriesFragment : Fragment(R.layout.compose_container) {
    /**
     * Null outside the view's lifetime; every helper reads it through a safe call or an early
     * return.
     */
    private var binding: ComposeContainerBinding? = null

    /**
     * sharedViewModel comes from the host activity's scope, so user and location-picker state are
     * shared with other fragments, while viewModel belongs to this fragment alone.
     */
    private val userViewModel: UserViewModel by sharedViewModel()
    private val viewModel: VideoCategoriesViewModel by viewModel()
    private val locationPicker: LocationQuickPickerViewModel by sharedViewModel()
    /**
     * The adapters are created with the fragment, not the view, so they keep their lists when the
     * view is rebuilt and are handed to each new RecyclerView.
     */
    private val categoriesAdapter = VideoCategoriesAdapter(::navigateToCategory, ::navigateToVideo)
    private val newVideosAdapter = NewVideosCategoryAdapter(::navigateToVideo)
    private val loadingAdapter = LoadingStateAdapter()

    /**
     * Placeholder animation for the header views: setShimmerVisible starts it while the shimmer is
     * shown and cancels it otherwise.
     */
    private var categoriesAnimator: AnimatorSet? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tracked on every view creation, so returning to the fragment counts as another screen
        // view.
        trackScreenView(ScreenViews.virtualWellness, EventName.tabNavigation, ScreenId.menu)

        val binding = ComposeContainerBinding.bind(view)
        binding.composeView.setContent {
            AppTheme {
                BmaTopBar(
                    title = stringResource(R.string.video_categories_title),
                    actions = {
                        if (viewModel.isLocationPickerEnabled().value == true) {
                            val locationStrings = stringResource(R.string.change_location)
                            ActionButton(
                                onClick = { showLocationQuickPicker(locationPicker) },
                                icon = Icons.Outlined.Place,
                                contentDescription = locationStrings
                            )
                        }
                    }
                )

            }
        }
        // The footer is the logged-out view, shown when setLoggedInVisible(false) hides the
        // primary frame.
        val footerLayout = LoggedOutStateBinding.bind(binding.footerLayout.root)
        footerLayout.title.setText(R.string.video_login_note_title)
        footerLayout.composeView.setContent { AppTheme { LoggedOutContent(this) } }
        footerLayout.createAccount.setSafeClickListener {
            // The request flag is set on the shared user view model before navigating to account
            // creation.
            userViewModel.setAccountCreationRequested(true)
            findNavController().navigate(
                ChartBinder.Directions.toAuthentication(AuthenticationActivity.StartMode.CREATE_ACCOUNT)
            )
        }

        createCategoriesAnimator(binding)

        val listLayout = binding.listLayout
        // Row order is the single new-videos row, then the category groups, then the paging load
        // footer.
        listLayout.recyclerView.adapter = ConcatAdapter(newVideosAdapter, categoriesAdapter, loadingAdapter)
        listLayout.swipeRefresh.setOnRefreshListener { refreshList(listLayout) }

        viewModel.loadingState().observe(viewLifecycleOwner, Observer { state -> loadingAdapter.setLoadState(state) })
        viewModel.videoLoadState().observe(
            viewLifecycleOwner,
            Observer { state ->
                val listBinding = binding.listLayout
                // Each new state stops the swipe spinner and cancels any crossfade still running
                // from the previous state before starting its own.
                listBinding.swipeRefresh.isRefreshing = false
                (binding.secondaryFrame.tag as? AnimatorSet)?.cancel()
                when (state) {
                    // Idle is shown as logged out: the footer replaces the list area and the
                    // shimmer is turned off.
                    VideoLoadState.Idle -> {
                        setShimmerVisible(false)
                        setLoggedInVisible(false)
                    }
                    VideoLoadState.Loading -> {
                        setLoggedInVisible(true)
                        setShimmerVisible(true)
                    }
                    VideoLoadState.Empty -> {
                        setLoggedInVisible(true)
                        setShimmerVisible(false)
                        // The empty state appears only if no category page is shown; with a null
                        // or empty current list it shows, while an earlier page of, say, five
                        // groups stays visible.
                        setEmptyVisible(categoriesAdapter.currentList.isNullOrEmpty())
                    }
                    is VideoLoadState.Success -> {
                        setLoggedInVisible(true)
                        setShimmerVisible(false)
                        setEmptyVisible(false)
                        // The whole new-videos list becomes one adapter item. With three new
                        // videos the adapter gets a one-element list; with none it gets an empty
                        // list and the row disappears.
                        newVideosAdapter.submitList(
                            state.newVideos.takeIf { it.isNotEmpty() }?.let { listOf(it) }.orEmpty()
                        )
                        // Invalidating the data source makes the paging library load fresh
                        // category pages, which come back through the videoCategories observer.
                        categoriesAdapter.currentList?.dataSource?.invalidate()
                    }
                    is VideoLoadState.Error -> {
                        setLoggedInVisible(true)
                        setShimmerVisible(false)
                        showError(state.videoCategoriesError)
                    }
                    is VideoLoadState.Failure -> {
                        setLoggedInVisible(true)
                        // Failure is logged here and again inside showError; Error goes to
                        // showError only.
                        Logger.error(state.videoLoadError, "Failed to load videos")
                        setShimmerVisible(false)
                        showError(state.videoLoadError)
                    }
                }
            },
        )
        // Null values are ignored, so the current list is never cleared by a null.
        viewModel.videoCategories().observe(viewLifecycleOwner, Observer { it?.let(::submitVideos) })

        locationPicker.events.observe(
            viewLifecycleOwner,
            Observer { state ->
                when (state) {
                    is LocationPickerState.ReauthRequested -> {
                        // The new location needs a sign-in: a login request on the shared user
                        // view model.
                        Logger.info("LocationQuickPicker: ReauthRequested.")
                        // The picker's other events are ignored.
                        userViewModel.requestLogin()
                    }
                    is LocationPickerState.Error -> {
                        // Picker errors use the same error screens as load errors.
                        Logger.tag("VideoCategoriesFragment").error(state.error, "Received error from LocationQuickPicker")
                        showError(state.error)
                    }
                    else -> Unit
                }
            }
        )

        // Stored last, so helpers see a binding only once the view is fully set up.
        this.binding = binding
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animator targets views of the destroyed view hierarchy, so it is cancelled and dropped
        // along with the binding. onViewCreated builds a new one.
        categoriesAnimator?.cancel()
        categoriesAnimator = null
        (binding?.secondaryFrame?.tag as? AnimatorSet)?.cancel()
        binding = null
    }

    /**
     * Does nothing when no view exists.
     */
    fun smoothScrollToTop() {
        binding?.listLayout?.recyclerView?.smoothScrollToPosition(0)
    }

    /**
     * Builds the animator from four groups of header views timed with DefaultGroupDelayAnimation;
     * it is not started here.
     */
    private fun createCategoriesAnimator(binding: ComposeContainerBinding) {
        binding.headerLayout.let { header ->
            categoriesAnimator = AnimatorSet().apply {
                playGroupsTogether(
                    DefaultGroupDelayAnimation,
                    listOf(
                        header.ninthView,
                        header.firstView,
                        header.secondView,
                    ),
                    listOf(
                        header.tenthView,
                        header.eleventhView,
                        header.thirdView,
                        header.fourthView,
                    ),
                    listOf(
                        header.twelfthView,
                        header.thirteenthView,
                        header.fifthView,
                        header.sixthView,
                    ),
                    listOf(
                        header.fourteenthView,
                        header.fifteenthView,
                        header.seventhView,
                        header.eighthView,
                    ),
                )
            }
        }
    }

    /**
     * The system spinner is hidden at once because the shimmer is the loading indicator; the new
     * state comes back through videoLoadState.
     */
    private fun refreshList(binding: RefreshListBinding) {
        binding.swipeRefresh.isRefreshing = false
        setShimmerVisible(true)
        reload()
    }

    private fun reload() {
        viewModel.reload()
    }

    /**
     * Switches between the list and the scroll view that holds the empty state. The empty content
     * is bound on every call, even when hiding it, which replaces any error or paywall content
     * bound earlier.
     */
    private fun setEmptyVisible(isVisible: Boolean) {
        binding?.listLayout?.let {
            it.recyclerView.isVisible = isVisible.not()
            it.scrollView.isVisible = isVisible
            it.emptyStateBinding.bindEmptyView(
                getString(R.string.video_empty_header),
                getString(R.string.video_empty_sub_header),
                R.drawable.ic_video_empty_state
            )
        }
    }

    /**
     * true shows the primary frame and hides the logged-out footer; false does the reverse.
     */
    private fun setLoggedInVisible(visible: Boolean) {
        binding?.let {
            it.footerLayout.root.isVisible = visible.not()
            it.primaryFrame.isVisible = visible
        }
    }

    private fun setShimmerVisible(visible: Boolean) {
        binding?.let {
            // Showing the shimmer fades from the list to the header placeholder; hiding it fades
            // back.
            val target = if (visible) {
                it.listLayout.swipeRefresh.crossFadeTo(it.headerLayout.layoutRoot)
            } else {
                it.headerLayout.layoutRoot.crossFadeTo(it.listLayout.swipeRefresh)
            }
            // Kept on the view so the next load state can cancel a running crossfade.
            it.secondaryFrame.setTag(target)
            target.start()
            if (visible) {
                categoriesAnimator?.start()
            } else {
                categoriesAnimator?.cancel()
            }
        }
    }

    /**
     * Hides the list and shows the header, body and a retry action that calls reload.
     */
    private fun showErrorMessage(header: String, body: String) {
        val listLayout = binding?.listLayout ?: return
        listLayout.recyclerView.isGone = true
        listLayout.scrollView.isVisible = true
        listLayout.emptyStateBinding.bindEmptyViewWithRetry(header, body) {
            reload()
        }
    }

    private fun navigateToCategory(category: VideoCategory) {
        // Both navigations take only the id; the target screens load their own data.
        findNavController().navigate(ChartBinder.Directions.toVideoCategory(category.id))
    }

    private fun navigateToVideo(video: Video) {
        findNavController().navigate(ChartBinder.Directions.toVideoPlayer(video.id))
    }

    /**
     * Checks run in order: a paywall error shows the paywall screen with no retry, a missing
     * network gets its own message, and anything else gets the generic message.
     */
    private fun showError(throwable: Throwable) {
        Logger.error(throwable, "An error Occurred")
        if (throwable is VideoPaywallError) {
            showPaywallError()
            return
        }
        if (throwable is NoNetworkException) {
            showErrorMessage(
                header = getString(R.string.generic_network_unavailable_header),
                body = getString(R.string.generic_network_unavailable_sub_header)
            )
        } else {
            showErrorMessage(
                header = getString(R.string.generic_error_message_header),
                body = getString(R.string.generic_error_message_sub_header)
            )
        }
    }

    /**
     * Unlike showErrorMessage, this offers no retry, and the body is left empty with the detail
     * shown in bottomBody.
     */
    private fun showPaywallError() {
        val listLayout = binding?.listLayout ?: return
        listLayout.recyclerView.isGone = true
        listLayout.scrollView.isVisible = true
        listLayout.emptyStateBinding.bindEmptyViewWithIcon(
            title = getString(R.string.video_no_payment_header),
            body = "",
            iconResId = R.drawable.exclamation_icon,
            bottomBody = getString(R.string.video_paywall_error_detail),
        )
    }

    private fun submitVideos(page: PagedList<VideoCategoryGroup>) {
        // The PagedList is passed as is; the adapter pages it and diffs it against the previous
        // list.
        categoriesAdapter.submitList(page)
    }

}
