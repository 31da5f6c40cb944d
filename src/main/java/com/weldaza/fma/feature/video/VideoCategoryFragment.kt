/*
 * Shows the videos of one category, whose id comes from the navigation arguments and is passed to
 * the view model when it is created. The Compose view gives the screen its up navigation, and the
 * RecyclerView chains the video list with a loading footer through a ConcatAdapter. Three view
 * model streams drive the screen: loadState switches between the shimmer placeholder and content
 * or shows an error, footerState feeds the footer, and categoryVideos fills the list, the empty
 * state and the category name. The binding lives only between onViewCreated and onDestroyView, and
 * every helper returns early when it is null.
 */
package com.weldaza.fma.feature.video

import app.databinding.SectionLayoutBinding
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ConcatAdapter
import com.android.volley.VolleyError
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.common.view.ItemPosition
import com.weldaza.fma.feature.common.view.PaddingDecoration
import com.weldaza.fma.feature.common.view.PaddingDirection
import com.weldaza.fma.feature.common.view.bindEmpty
import com.weldaza.fma.feature.common.view.bindError
import com.weldaza.fma.feature.common.view.crossFadeTo
import com.weldaza.fma.feature.common.widget.recyclerview.LoadState
import com.weldaza.fma.feature.common.widget.recyclerview.LoadingStateAdapter
import com.weldaza.fma.feature.common.widget.recyclerview.findAdapter
import navigation.NavigationHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import animation.DefaultGroupDelayAnimation
import animation.playGroupsTogether
import util.px

class VideoCategoryFragment : Fragment(R.layout.section_layout) {

    private val navArgsLazy: VideoCategoryArgs by navArgs()
    private fun getArgs(): VideoCategoryArgs = navArgsLazy

    /**
     * The view model is keyed by categoryId, so it cannot be created until the navigation
     * arguments can be read.
     */
    private val viewModelLazy: VideoCategoryViewModel by viewModel {
        parametersOf(getArgs().categoryId)
    }
    private fun getViewModel(): VideoCategoryViewModel = viewModelLazy

    /**
     * Filled once in setupShimmerViews and then only started or cancelled by toggleShimmer, so the
     * same animator is reused for every loading cycle.
     */
    private val shimmerAnimator = AnimatorSet()

    /**
     * Null outside the view lifecycle; helpers check it so that late callbacks do nothing instead
     * of touching destroyed views.
     */
    private var binding: SectionLayoutBinding? = null

    /**
     * Hides the shimmer row and shows the scroll view with an error message whose retry action
     * calls refresh on the view model.
     */
    private fun bindErrorMessage(header: String, subHeader: String) {
        binding?.let {
            it.statsRow.row.isVisible = false
            it.headerSection.refreshLayout.isVisible = true
            it.headerSection.scrollView.isVisible = true
            it.headerSection.emptyStateBinding.bindError(
                header,
                subHeader,
                {
                    getViewModel().refresh()
                }
            )
        }
    }

    /**
     * Looks up the adapter by class inside the ConcatAdapter set up in onViewCreated, and returns
     * null once the view is gone.
     */
    private fun getLoadingAdapter(): LoadingStateAdapter? {
        val recyclerView = binding?.headerSection?.recyclerView ?: return null
        return recyclerView.findAdapter(LoadingStateAdapter::class.java)
    }

    private fun getVideoAdapter(): VideoCategoryAdapter? {
        val recyclerView = binding?.headerSection?.recyclerView ?: return null
        return recyclerView.findAdapter(VideoCategoryAdapter::class.java)
    }

    /**
     * Builds five groups of four divider views, one group per stats item, in the order given here,
     * and registers them with the shared animator using DefaultGroupDelayAnimation.
     */
    private fun setupShimmerViews() {
        val statsSection = binding?.statsRow ?: return
        shimmerAnimator.playGroupsTogether(
            DefaultGroupDelayAnimation,
            statsSection.firstItem.run { listOf(
                    fourthDivider,
                    firstDivider,
                    thirdDivider,
                    secondDivider
                ) },
            statsSection.secondItem.run { listOf(
                    fourthDivider,
                    firstDivider,
                    thirdDivider,
                    secondDivider
                ) },
            statsSection.thirdItem.run { listOf(
                    fourthDivider,
                    firstDivider,
                    thirdDivider,
                    secondDivider
                ) },
            statsSection.fourthItem.run { listOf(
                    fourthDivider,
                    firstDivider,
                    thirdDivider,
                    secondDivider
                ) },
            statsSection.fifthItem.run { listOf(
                    fourthDivider,
                    firstDivider,
                    thirdDivider,
                    secondDivider
                ) }
        )
    }

    /**
     * The empty content is bound on every call, but the scroll view that shows it is visible only
     * when empty is true.
     */
    private fun showEmptyState(empty: Boolean) {
        binding?.headerSection?.run {
            scrollView.visibility = if (empty) View.VISIBLE else View.GONE
            emptyStateBinding.bindEmpty(
                getString(R.string.video_empty_header),
                getString(R.string.video_empty_sub_header),
                R.drawable.video_placeholder
            )
        }
    }

    /**
     * Showing cross-fades from the refresh layout to the stats row and starts the shimmer, and
     * hiding does the reverse and cancels it. Each transition is stored in the contentFrame tag so
     * that the next loadState update can cancel it before starting another.
     */
    private fun toggleShimmer(show: Boolean) {
        val binding = binding ?: return
        if (show) {
            val transition = binding.headerSection.refreshLayout
                .crossFadeTo(binding.statsRow.row)
            binding.contentFrame.tag = transition
            transition.start()
            shimmerAnimator.start()
        } else {
            val transition = binding.statsRow.row
                .crossFadeTo(binding.headerSection.refreshLayout)
            binding.contentFrame.tag = transition
            transition.start()
            shimmerAnimator.cancel()
        }
    }

    /**
     * A VolleyError gets the network-unavailable text, and any other throwable gets the generic
     * error text.
     */
    private fun showError(error: Throwable) {
        if (error is VolleyError) {
            bindErrorMessage(
                getString(R.string.generic_network_unavailable_header),
                getString(R.string.generic_network_unavailable_sub_header)
            )
        } else {
            bindErrorMessage(
                getString(R.string.generic_error_message_header),
                getString(R.string.generic_error_message_sub_header)
            )
        }
    }

    companion object {}

    /**
     * Clearing the binding turns the helpers into no-ops, while the observers stop with
     * viewLifecycleOwner.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = SectionLayoutBinding.bind(view)
        // shimmer setup below reads the binding field
        this.binding = binding
        // The Compose content leaves the screen through NavigationHelper.navigateUp when its back
        // callback fires.
        binding.composeView.setContent {
            AppTheme {
                VideoCategoryScreen {
                    NavigationHelper.navigateUp(findNavController(), activity)
                }
            }
        }
        setupShimmerViews()
        // setup videos recyclerView
        with (binding.headerSection.recyclerView) {
            // The gap is px(16) computed from the display metrics, or 0 when the fragment has no
            // context, so spacing is lost but nothing crashes.
            val gap = this@VideoCategoryFragment.context?.resources?.displayMetrics?.run { px(16) } ?: 0
            // apply item spacing
            addItemDecoration(
               PaddingDecoration(
                   ItemPosition.First,
                   PaddingDirection.TOP,
                   gap
               )
            )
            // Only the first item gets top padding and only the last gets bottom padding, so the
            // gaps between items are left to the adapter's own layout.
            addItemDecoration(
                PaddingDecoration(
                    ItemPosition.Last,
                    PaddingDirection.BOTTOM,
                    gap
                )
            )
            // attach adapters
            adapter = ConcatAdapter(
                VideoCategoryAdapter().apply {
                    // A click opens the video screen with that video's id.
                    setOnVideoClickListener { video ->
                        findNavController().navigate(
                            VideoCategoryDirections.actionToVideo(video.id)
                        )
                    }
                },
                LoadingStateAdapter {}
            )
        }
        /**
         * observe [VideoCategoryViewModel.loadState] to perform proper action for different loading state.
         */
        getViewModel().loadState.observe(
            viewLifecycleOwner
        ) { state: LoadState ->
                // stop refreshing
                binding.headerSection.refreshLayout.isRefreshing = false
                // get the running content transition
                val contentTransition = binding.contentFrame.tag as? AnimatorSet

                // cancel transition if not completed
                contentTransition?.cancel()
                // start transition
                when (state) {
                    // The cancel just above runs first, so a quick Loading followed by Idle never
                    // leaves two cross-fades fighting over the same views.
                    LoadState.Loading -> {
                        toggleShimmer(true)
                    }
                    // Any other state that is not an Error is ignored here, and an Error leaves
                    // the shimmer as it is and overlays the error view.
                    LoadState.Idle -> {
                        toggleShimmer(false)
                    }
                    else -> if (state is LoadState.Error) {
                        // if failed, update UI
                        showError(state.error)
                    }
                }
            }
        /**
         * observe [VideoCategoryViewModel.footerState]
         */
        getViewModel().footerState.observe(
            viewLifecycleOwner
        ) { state: LoadState ->
                getLoadingAdapter()?.setLoadState(state)
            }
        /**
         * set [androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener]
         */
        binding.headerSection.refreshLayout.setOnRefreshListener {
            // The spinner is cleared at once because the shimmer takes its place as the loading
            // indicator.
            binding.headerSection.refreshLayout.isRefreshing = false
            toggleShimmer(true)
            getViewModel().refresh()
            // When the adapter holds no items, the data source of its current list is also
            // invalidated, so an empty list is reloaded along with the refresh.
            if (getVideoAdapter()?.itemCount == 0) {
                getVideoAdapter()?.currentList?.dataSource?.invalidate()
            }
        }
        /**
         * observe [VideoCategoryViewModel.categoryVideos]
         */
        getViewModel().categoryVideos.observe(
            viewLifecycleOwner
        ) { result ->
                if (result is Result2.Success) {
                    /**
                     * update the category name
                     */
                    getViewModel().setCategoryName(result.data.category.name)
                    // For example, zero videos make the scroll view visible, and a non-empty
                    // result hides it again.
                    showEmptyState(result.data.videos.isEmpty())
                    /**
                     * update videos
                     */
                    getVideoAdapter()?.submitList(result.data.videos)
                } else if (result is Result2.Failure) {
                    // Failures from this stream go through the same VolleyError check as loadState
                    // errors.
                    showError(result.error)
                }
            }
        /**
         * retrieve data
         */
        getViewModel().load()
    }
}
