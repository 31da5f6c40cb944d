/*
 * Hosts the profile screen: a Compose top bar with an edit action, a collapsing header with the
 * user's name, avatar and class count, a tabbed pager for logged-in users, and a landing view for
 * guests. LiveData from the activity-shared UserViewModel and the screen's own view model drives
 * every part of the view. Each currentUser emission switches the layout between logged-in and
 * logged-out, then refreshes the profile. Each enableMetrics emission builds the pager if it has
 * no adapter yet. The binding is published only at the end of onViewCreated and cleared in
 * onDestroyView, and every helper returns early while it is null.
 */
package com.weldaza.fma.feature.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.compose.toolbars.ActionButton
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.common.view.setClickAction
import com.weldaza.fma.feature.familyaccounts.presentation.ChartBinder
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.view.UserSelectionPopupWindow
import com.weldaza.fma.feature.profile.domain.ClassCountStatus
import com.weldaza.fma.feature.profile.presentation.ProfileTabs
import com.weldaza.fma.util.getDeepLinkArg
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator
import com.mindbodyonline.progresstracking.ui.compose.ProgressTrackingCard
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.tracing.Trace
import app.analytics.AnalyticsConstants
import analytics.trackScreen
import app.databinding.CollapsingPagerBinding
import progress.ProgressTrackingState
import mappers.ClientProfileMapper
import errors.ToastHelper
import adapters.BindingAdapters
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tracking.AnalyticsEventName
import java.util.Locale

class ProfileFragment : Fragment(R.layout.collapsing_pager), TraceFieldInterface {

    /**
     * Created in onViewCreated; the title click listener reads it, and that listener is only
     * attached by an observer that delivers after onViewCreated has returned.
     */
    private lateinit var userSelectionPopupWindow: UserSelectionPopupWindow
    /**
     * Nullable view access: null until onViewCreated finishes and again after onDestroyView, so
     * callers use safe calls or return early.
     */
    private val binding get() = _binding
    private var _binding: CollapsingPagerBinding? = null

    /**
     * Koin's sharedViewModel gives the instance scoped to the host activity, so this fragment
     * shares current-user state with other screens.
     */
    private val userViewModel: UserViewModel by sharedViewModel()

    private val viewModel: SubscriberClientProfileViewModel by viewModel()

    /**
     * Registered in onAttach, which is early enough for registerForActivityResult; it is null only
     * before attach.
     */
    private var activityLauncher: ActivityResultLauncher<Intent>? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)

        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The result can arrive after the view is gone, in which case no snackbar is
                // shown.
                binding?.topCompose?.let {
                    Snackbar.make(it, R.string.profile_saved, Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun _nr_setTrace(trace: Trace?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        trackScreen(
            AnalyticsConstants.EventName.tabNavigation,
            AnalyticsConstants.ScreenId.menu,
            AnalyticsConstants.ScreenViews.clientProfile.screen,
            AnalyticsConstants.ScreenViews.clientProfile.name
        )

        // Kept local until the end of this method so binding stays null while the view is still
        // being wired.
        val b = CollapsingPagerBinding.bind(view)

        b.topCompose.setContent {
            AppTheme {
                // Holds the top bar's measured height in pixels, starting at 0 before the first
                // layout; for example, 168 px at density 2.625 converts to 64 dp.
                var appBarHeightPx by remember { mutableIntStateOf(0) }
                val density = LocalDensity.current
                val heightDp = with(density) { appBarHeightPx.toDp() }
                androidx.compose.foundation.layout.Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    BmaTopBar(
                        modifier = Modifier.onGloballyPositioned { coords ->
                            val h = coords.size.height
                            // Only a real change writes state and app bar padding, so repeated
                            // layout passes don't trigger endless recomposition or relayout.
                            if (h != appBarHeightPx) {
                                appBarHeightPx = h
                                // Pushes the app bar's content down by the top bar's height in
                                // pixels.
                                b.appBar.setPadding(0, h, 0, 0)
                            }
                        },
                        title = getString(R.string.profile),
                        actions = {
                            val canEdit by viewModel.canEditProfile.observeAsState()
                            if (canEdit == true) {
                                ActionButton(
                                    onClick = {
                                        activityLauncher?.launch(
                                            EditProfileActivity.newIntent(requireContext())
                                        )
                                    },
                                    icon = Icons.Outlined.Edit,
                                    contentDescription = stringResource(R.string.edit)
                                )
                            }
                        }
                    )
                    // Adds vertical space equal to the measured bar height under the bar; this is
                    // zero until the first measurement.
                    Spacer(Modifier.padding(top = heightDp))
                }
            }
        }

        viewModel.classCountState.observe(viewLifecycleOwner) { result ->
            when (result) {
                is com.weldaza.fma.core.functional.Result2.Success -> {
                    // Failure and Empty only hide the subtitle, so stale text stays until the next
                    // Count.
                    showClassCount(result.value)
                }
                is com.weldaza.fma.core.functional.Result2.Failure -> {
                    // Hide the class count on failure
                    binding?.headerBinding?.subtitle?.visibility = View.GONE
                }
            }
        }

        // Observed without updating the view
        viewModel.loggedIn.observe(viewLifecycleOwner) { }

        // Toggles the title between a clickable user switcher with a down-arrow and plain text;
        // the else branch undoes every change the true branch makes.
        userViewModel.hasRelatedUsers.observe(viewLifecycleOwner) { hasRelatedUsers ->
            binding?.headerBinding?.title?.let { userFullName ->
                if (hasRelatedUsers) {
                    userFullName.isClickable = true
                    userFullName.setOnClickListener {
                        userSelectionPopupWindow.showCenteredBelow(it)
                        userViewModel.trackPopupClick(
                            screenId = AnalyticsConstants.ScreenId.profile,
                            eventName = AnalyticsEventName.userSelection
                        )
                    }
                    // Intrinsic bounds size the arrow from the drawable itself; if the context is
                    // gone the end drawable is null.
                    userFullName.setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        context?.let { ContextCompat.getDrawable(it, R.drawable.ic_keyboard_arrow_down_dark_24) },
                        null
                    )

                    BindingAdapters.setPopupLabel(
                        userFullName,
                        getString(R.string.label_set_user),
                        getString(R.string.category_member),
                        true
                    )
                } else {
                    // Clears the listener before clickability, because setting a listener makes a
                    // view clickable again.
                    userFullName.setOnClickListener(null)
                    userFullName.isClickable = false
                    userFullName.setCompoundDrawables(null, null, null, null)
                    BindingAdapters.setPopupLabel(userFullName)
                }
            }
        }

        // Order matters: updateUserState resets the header, including blanking the title, before
        // showUser writes the name. The profile refresh runs on every emission, even for guests.
        userViewModel.currentUser.observe(viewLifecycleOwner) { userState ->
            updateUserState(userViewModel.isLoggedIn)
            if (userViewModel.isLoggedIn && userState != null) showUser(userState)
            viewModel.refreshProfile()
        }

        // Errors that arrive while the fragment is hidden are dropped rather than queued.
        userViewModel.errors.observe(viewLifecycleOwner) { error ->
            if (isVisible) {
                ToastHelper.showError(activity, error)
            }
        }

        // Create user selection popup
        userSelectionPopupWindow = UserSelectionPopupWindow(
            requireContext(),
            layoutInflater,
            viewLifecycleOwner,
            userViewModel,
            R.string.select_user_title,
            AnalyticsConstants.ScreenId.profile
        )

        // Progress-tracking card, shown once client profiles are available
        b.bottomCompose.setContent {
            // The emptyList initial value makes profiles non-null from the first composition, so
            // the card and the visible state apply even before any data arrives. Only a null value
            // posted to the LiveData skips them.
            val profiles = viewModel.clientProfiles.observeAsState(emptyList())
                .value
                ?.map { ClientProfileMapper.toUiModel(it, requireContext()) }
            if (profiles != null) {
                b.bottomCompose.visibility = View.VISIBLE
                ProgressTrackingCard(ProgressTrackingState(profiles = profiles))
            }
        }

        // Profiles load after all observers are registered. LiveData delivers to
        // viewLifecycleOwner observers only once the view lifecycle starts, after this method
        // returns.
        viewModel.loadProfiles()
        viewModel.enableMetrics.observe(viewLifecycleOwner) { setupPager() }
        // Publishing the binding last means the helpers above still see null if called
        // synchronously during setup.
        _binding = b
    }

    /**
     * For a logged-in user this resets the header and refreshes the view model. For a guest it
     * fills in the guest header, the landing content and the create-account action.
     */
    private fun updateUserState(isLoggedIn: Boolean) {
        val b = binding ?: return
        updateLoginHeader(isLoggedIn)
        if (isLoggedIn) {
            viewModel.refresh()
        } else {
            b.headerBinding.title.text = getString(R.string.guest)
            b.headerBinding.avatar.setImageResource(R.drawable.ic_default_avatar)
            b.loggedOutState.composeView.setContent {
                AppTheme { LoggedOutLandingContent() }
            }
            b.loggedOutState.createAccount.setClickAction {
                // The pending flag is set before navigating, so it is already in place when
                // authentication starts.
                userViewModel.setAuthenticationPending(true)
                val dir = CurrentCartValues.actionToAuthentication(
                    AuthenticationActivity.StartMode.CREATE_ACCOUNT
                )
                findNavController().navigate(dir)
            }
        }
    }

    /**
     * The adapter is built only when missing, so later enableMetrics emissions are ignored until
     * logout clears the adapter.
     */
    private fun setupPager() {
        val b = binding ?: return
        if (userViewModel.isLoggedIn) {
            if (b.viewPager.adapter == null) {
                // The link the main screen hands this tab (deep_link_arg), else the screen's own.
                val intentUri = arguments?.getDeepLinkArg()?.uri ?: activity?.intent?.data
                // The metrics flag is read once here, with false when no value has been emitted.
                val adapter = ProfileTabsAdapter(b.viewPager.context, intentUri, this, viewModel.enableMetrics.value ?: false)

                // Keeps every other page alive, for example 4 tabs give a limit of 3.
                b.viewPager.offscreenPageLimit = adapter.itemCount - 1
                b.viewPager.adapter = adapter

                val headerTab = b.bottomBarBinding.tabLayout
                // With autoRefresh true, tabs are rebuilt if the adapter's data changes, with
                // titles taken from the adapter.
                TabLayoutMediator(
                    headerTab,
                    b.viewPager,
                    /* autoRefresh = */ true
                ) { tab, position ->
                    tab.text = adapter.getPageTitle(position)
                }.attach()

                // If opened via a deep link, switch to the tab named by the last path segment
                intentUri?.lastPathSegment?.let { lastPathSegment ->
                    val index = try {
                        // Locale.US keeps the uppercasing independent of the device locale, so
                        // "schedule" becomes SCHEDULE. The enum ordinal is used as the page index,
                        // which relies on the adapter ordering pages like ProfileTabs.
                        ProfileTabs.valueOf(lastPathSegment.uppercase(Locale.US)).ordinal
                    } catch (e: IllegalArgumentException) {
                        // Any segment that names no tab falls back to the schedule tab.
                        ProfileTabs.SCHEDULE.ordinal
                    }
                    b.viewPager.setCurrentItem(index)
                }
            }
        } else {
            // Dropping the adapter on logout lets the next logged-in enableMetrics emission build
            // a fresh one.
            b.viewPager.adapter = null
        }
    }

    /**
     * Resets the header text and avatar and applies the login-dependent scroll, style and
     * visibility settings. Callers write user data after this, never before.
     */
    private fun updateLoginHeader(isLoggedIn: Boolean) {
        val b = binding ?: return
        b.headerBinding.title.text = ""
        b.headerBinding.subtitle.text = ""
        b.headerBinding.avatar.setImageResource(R.drawable.ic_avatar_default)
        (b.collapsingToolbar.layoutParams as? AppBarLayout.LayoutParams)
            ?.setScrollFlags(
                if (isLoggedIn) {
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                } else {
                    // Without the scroll flag, snap has no effect, so the guest header stays
                    // fixed.
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                }
            )

        TextViewCompat.setTextAppearance(
            b.headerBinding.title,
            if (isLoggedIn) R.style.TextAppearance_AppCompat_Subhead
            else R.style.TextAppearance_AppCompat_SubTitle_White
        )

        if (isLoggedIn) {
            b.headerBinding.container.setBackgroundColor(
                ContextCompat.getColor(b.headerBinding.container.context, R.color.details_top_background)
            )
        } else {
            ViewCompat.setBackground(b.headerBinding.container, null)
        }

        // The guest content and the logged-in tabs, footer and pager are always opposite, so
        // exactly one layout shows.
        b.contentFrame.visibility = if (!isLoggedIn) View.VISIBLE else View.GONE
        b.bottomBarBinding.tabLayout.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
        b.footerView.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
        b.viewPager.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
    }

    /**
     * Writes the name, makes the title visible and delegates avatar loading to ChartBinder.
     */
    private fun showUser(user: UserIdentityState) {
        val b = binding ?: return
        b.headerBinding.title.text = user.fullName
        b.headerBinding.title.visibility = View.VISIBLE
        ChartBinder.bindAvatar(user, b.headerBinding.avatar)
    }

    private fun showClassCount(result: ClassCountStatus) {
        when (result) {
            is ClassCountStatus.Count -> {
                // The count picks the plural form and fills its placeholder: 1 selects the
                // singular text and 5 the plural one.
                val count = result.count
                binding?.headerBinding?.let { header ->
                    header.subtitle.text =
                        resources.getQuantityString(
                            R.plurals.classes_as_client_this_year_count,
                            count,
                            count
                        )
                    header.subtitle.visibility = View.VISIBLE
                }
               binding?.headerBinding?.subtitle?.text = resources.getQuantityString(
                    R.plurals.classes_as_client_this_year_count, count, count
                )
            }

            is ClassCountStatus.Empty -> {
                // Only hides the subtitle; its text is left unchanged.
                binding?.headerBinding?.subtitle?.visibility = View.GONE
            }
        }
    }

    companion object

    /**
     * Expands the app bar and animates to the first tab. It then asks the first
     * ProfileScheduleFragment among the child fragments to scroll, and does nothing if there is
     * none.
     */
    fun scrollToTop() {
        binding?.appBar?.setExpanded(true)
        binding?.viewPager?.setCurrentItem(0, true)
        childFragmentManager.fragments
            .filterIsInstance<ProfileScheduleFragment>()
            .firstOrNull()
            ?.scrollToTop()
    }
}
