/*
 * Runs the home screen. It inflates the data-bound layout and wires up the module list, the
 * quick-access Compose section and the shimmer placeholder. It then turns one-shot events from
 * HomeViewModel, UserViewModel and LocationQuickPickerViewModel into navigation, dialogs,
 * snackbars and permission requests. Many handlers end by calling
 * homeViewModel.setRefreshing(true), and several also set userViewModel.isActiveProfile. The
 * binding exists only between onCreateView and onDestroyView, so UI helpers read it or the context
 * and return quietly when either is absent. Every observer is tied to viewLifecycleOwner, so all
 * of them are registered again whenever the view is recreated.
 */
package com.weldaza.fma.feature.home.presentation

import analytics.UserAnalytics
import analytics.model.AnalyticsCategory
import app.analytics.AnalyticsEvents
import analytics.model.AnalyticsScreens
import android.Manifest
import android.animation.AnimatorSet
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import app.databinding.ContentBaseBinding
import app.databinding.FragmentHomeBinding
import com.android.volley.VolleyError
import com.weldaza.fma.R
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.core.domain.Review
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.exception.ApplicationException
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState
import com.weldaza.fma.feature.book.domain.interactor.error.LocationPermissionsNotEnabledException
import com.weldaza.fma.feature.book.domain.interactor.error.OutsideCheckInRadiusException
import com.weldaza.fma.feature.book.domain.interactor.error.OutsideSignInWindowException
import com.weldaza.fma.feature.book.domain.interactor.error.PreciseLocationPermissionsNotEnabledException
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.view.UserSelectionPopupWindow
import com.weldaza.fma.feature.home.presentation.adapters.HomeModuleListAdapter
import com.weldaza.fma.feature.home.presentation.viewmodel.BookNowNavigationEvent
import com.weldaza.fma.feature.home.presentation.viewmodel.CancelVisitEvent
import com.weldaza.fma.feature.home.presentation.viewmodel.CheckInEventCallback
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.LiveStreamNavigationEvent
import com.weldaza.fma.feature.home.presentation.viewmodel.RateReviewEvent
import com.weldaza.fma.feature.home.presentation.viewmodel.TrackerCancelVisitEvent
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.feature.location.util.showLocationQuickPicker
import com.weldaza.fma.feature.location.util.showLocationPermissionsPrompt
import com.weldaza.fma.feature.location.util.showClassCountMilestoneDetails
import com.weldaza.fma.feature.location.util.showOutsideCheckInRadiusBottomSheet
import com.weldaza.fma.feature.messengerai.MessengerAiActivity
import com.weldaza.fma.feature.navigation.BottomNavigationViewModel
import com.weldaza.fma.feature.performancemetrics.presentation.state.PerformanceMetricsScreenArgs
import com.weldaza.fma.feature.profile.presentation.GenericErrorDialog
import com.weldaza.fma.feature.profile.presentation.NetworkErrorDialogFragment
import com.weldaza.fma.util.launchLocationNonEnterWorkflowsAndroidNotificationDebugTool
import com.weldaza.fma.views.fragments.BaseFragment
import com.weldaza.fma.views.fragments.dialogs.RateReviewDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.mindbodyonline.contracts.interfaces.TaskCallback
import customtabs.branded
import formatting.formatDate
import formatting.formatTime
import locationpicker.LocationQuickPickerEvent
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import animation.DefaultGroupDelayAnimation
import animation.playGroupsTogether
import tracking.Category
import timber.log.Timber

/**
 * The host activity must contain the bottom navigation view and the fragment manager that this
 * fragment reaches through requireActivity() and activity.
 */
class HomeFragment : BaseFragment() {

    /**
     * Assigned in onCreateView and cleared in onDestroyView, so the fragment does not hold a
     * destroyed view hierarchy. Code that runs outside that window must reach it through a
     * null-safe call.
     */
    private var binding: FragmentHomeBinding? = null
    /**
     * Koin scopes homeViewModel to this fragment. The three sharedViewModel() delegates below are
     * scoped to the host activity, so fields such as previousScreen and isActiveProfile are seen
     * by other screens in the same activity.
     */
    private val homeViewModel: HomeViewModel by viewModel()
    private val userViewModel: UserViewModel by sharedViewModel()
    private val locationPickerViewModel: LocationQuickPickerViewModel by sharedViewModel()
    private val bottomNavigationViewModel: BottomNavigationViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentHomeBinding.inflate(inflater)
        // Logs a screen view every time the view is created. The origin is the previous screen
        // stored in the shared bottom-navigation view model, or AnalyticsCategory.none when
        // nothing is stored.
        UserAnalytics.trackScreenView(
            AnalyticsEvents.screenViewed,
            AnalyticsScreens.home,
            bottomNavigationViewModel.previousScreen ?: AnalyticsCategory.none
        )
        // Stored before setContent and setupObservers run, because the quick-access block reads
        // this.binding and later helpers such as showSnackbar read the field.
        this.binding = binding
        // Gives layout data-binding expressions the view lifecycle, so the LiveData they read
        // updates while the view is alive and stops with it.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = homeViewModel
        binding.userViewModel = userViewModel

        // Each pull-to-refresh goes through onRefresh, which hands the refresh to the view model.
        binding.swipeRefreshLayout.setOnRefreshListener {
            onRefresh(binding)
        }

        // Runs only on API 35 and newer. On those versions the header and metrics area are moved
        // down by fixed dp amounts that are converted to pixels with the display density.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // toInt truncates the value. At density 2.625, 16dp gives 42px, 48dp gives 126px and
            // 64dp gives 168px. At density 3.0 they give 48, 144 and 192.
            val metricsEndPadding = (16 * resources.displayMetrics.density).toInt()
            val headerTopPadding = (48 * resources.displayMetrics.density).toInt()
            val metricsTopPadding = (64 * resources.displayMetrics.density).toInt()

            // setPadding replaces all four sides, so any start, end or bottom padding set in XML
            // becomes 0 here.
            binding.layoutHeader.setPadding(0, headerTopPadding, 0, 0)
            binding.headerMetrics.setPadding(0, metricsTopPadding, metricsEndPadding, 0)
        }

        // The adapter gets the view lifecycle owner and the shared user view model so its rows can
        // observe data for as long as the view lives.
        binding.rvList.adapter = HomeModuleListAdapter(viewLifecycleOwner, userViewModel)

        binding.rvList.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                // If the divider drawable cannot be loaded, setDrawable is skipped and
                // DividerItemDecoration keeps the divider it took from the theme.
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.gray_1px_divider
                )?.let { setDrawable(it) }
            }
        )

        // this.binding cannot be null at this point because it was assigned just above. The
        // Compose content gets the view model that the layout binding holds, which was set to
        // homeViewModel a few lines earlier.
        this.binding?.cvQuickAccess?.setContent {
            QuickAccessSection(binding.viewModel)
        }

        // Must run after binding.userViewModel is set, because the profile-selector observer reads
        // it through the binding.
        setupObservers(binding)
        // Starts the placeholder animation while the view is being created.
        setupShimmerView(binding.shimmerLayout)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Sets the refreshing flag to false every time the fragment starts, including on return from
     * another screen, so a flag left true earlier does not carry over into the new start.
     */
    override fun onStart() {
        homeViewModel.setRefreshing(false)
        super.onStart()
    }

    /**
     * Callable from outside this class. It does nothing when no view exists.
     */
    fun scrollToTop() {
        binding?.nestedScrollView?.smoothScrollTo(0, 0)
    }

    private fun setupObservers(binding: FragmentHomeBinding) {

        // Opens the location quick picker. Its completion callback asks the home view model to
        // refresh.
        homeViewModel.pickerSignalEvents().observe(viewLifecycleOwner) {
            this.showLocationQuickPicker(locationPickerViewModel) { homeViewModel.setRefreshing(true) }
        }

        homeViewModel.signInLiveEvents().observe(viewLifecycleOwner) {
            // Marks the profile active before leaving for the login flow. The create-account
            // handler below does the same before switching to its own start mode.
            userViewModel.isActiveProfile = true
            findNavController().navigate(HomeFragmentDirections.openAuthentication(AuthenticationActivity.StartMode.LOGIN))
        }

        homeViewModel.openCreateAccountEvent.observe(viewLifecycleOwner) {
            userViewModel.isActiveProfile = true
            findNavController().navigate(HomeFragmentDirections.openAuthentication(AuthenticationActivity.StartMode.CREATE_ACCOUNT))
        }

        // Logs the milestone analytics first, then shows the details. The first callback logs a
        // share and the second triggers a refresh.
        homeViewModel.getMilestoneEvents().observe(viewLifecycleOwner) { event ->
            UserAnalytics.logMilestoneData(AnalyticsCategory.home, event.achievementType, event.milestoneData.label, event.milestoneMedia, event.milestoneTiming)
            showClassCountMilestoneDetails(
                event.milestoneData,
                { UserAnalytics.logMilestoneShared(AnalyticsCategory.home, event.achievementType) },
                { homeViewModel.setRefreshing(true) },
            )
        }

        // Sends the banner action to one of three destinations, each tagged with home as its
        // origin. Any other event type is ignored.
        homeViewModel.getBookNowBannerNavigationEvent().observe(viewLifecycleOwner) { event ->
            when (event) {
                is BookNowNavigationEvent.ToSchedule -> {
                    findNavController().navigate(
                        HomeFragmentDirections.openBookNow(
                            event.startDateTime,
                            event.visitEntity,
                            AnalyticsCategory.home
                        )
                    )
                }
                is BookNowNavigationEvent.ToLocation -> {
                    findNavController().navigate(
                        HomeFragmentDirections.openLocationSchedule(
                            event.locationId,
                            event.startDateTime,
                            AnalyticsCategory.home,
                            true
                        )
                    )
                }
                is BookNowNavigationEvent.ToClass -> {
                    findNavController().navigate(
                        HomeFragmentDirections.openClassDetails(
                            event.startDateTime,
                            event.classId,
                            event.siteId,
                            event.classDate,
                            AnalyticsCategory.home
                        )
                    )
                }
                else -> {
                    // Do nothing
                }
            }
        }

        // A successful check-in only marks the profile active. Failures are told apart by the type
        // of exception they carry.
        homeViewModel.checkInEventCallback.observe(viewLifecycleOwner) { event ->
            when (event) {
                CheckInEventCallback.CheckInSuccessful -> {
                    userViewModel.isActiveProfile = true
                }
                is CheckInEventCallback.CheckInFailure -> {
                    val error = event.error
                    // Branches are checked from top to bottom, so each specific check-in exception
                    // is handled by its own branch before the general ApplicationException branch.
                    // Any other error goes to showError, which chooses a dialog by type.
                    when (error) {
                        is OutsideSignInWindowException -> {
                            showMessage(getString(R.string.check_in_error_outside_window))
                        }

                        is OutsideCheckInRadiusException -> {
                            showOutsideCheckInRadiusBottomSheet()
                        }

                        is LocationPermissionsNotEnabledException,
                        is PreciseLocationPermissionsNotEnabledException -> {
                            // Asks for fine and coarse location together and shows the app's own
                            // prompt at the same time. The launcher ignores the result, and a
                            // refresh comes only from the prompt's callback.
                            permissionLauncher.launch(
                                arrayOf(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                )
                            )

                            showLocationPermissionsPrompt({ homeViewModel.setRefreshing(true) })
                        }
                        is ApplicationException -> {
                            showMessage(getString(R.string.failed_check_in))
                        }
                        else -> showError(event.error)
                    }
                }
                else -> {
                    // Do nothing
                }
            }
        }

        homeViewModel.navigateEvent.observe(viewLifecycleOwner) {
            when (it) {
                is LiveStreamNavigationEvent.WebLinkNavigation -> {
                    // Leaves the observer without doing anything if the fragment is no longer
                    // attached. Otherwise the URL opens in a branded Custom Tab.
                    val context = this.context ?: return@observe
                    val intent = CustomTabsIntent.Builder().branded(context).build()
                    intent.launchUrl(context, it.url)
                }
                LiveStreamNavigationEvent.StreamEnded -> {
                    showMessage(getString(R.string.live_stream_ended))
                }
                LiveStreamNavigationEvent.StreamTooEarly -> {
                    showMessage(getString(R.string.live_stream_too_early))
                }
                else -> {
                    // Do nothing
                }
            }
        }

        homeViewModel.getCancelVisitEvent().observe(viewLifecycleOwner) { event ->
            when (event) {
                is CancelVisitEvent.ShowCancelOptions -> {
                    // The cancellation state picks the dialog. Early and late cancellations get
                    // separate confirmations, and those confirmations call cancelVisit(false) and
                    // cancelVisit(true) respectively.
                    when (event.cancellationStatus) {
                        VisitCancellationState.EARLY_CANCELLABLE -> {
                            this@HomeFragment.showCancelConfirmation()
                        }

                        VisitCancellationState.LATE_CANCELLABLE -> {
                            this@HomeFragment.showLateCancelConfirmation()
                        }

                        VisitCancellationState.NOT_CANCELLABLE -> {
                            // A null or blank phone number gives an information-only dialog. Any
                            // other value gets a dialog that offers to dial that number.
                            if (event.umoPhone.isNullOrBlank()) {
                                this@HomeFragment.showInfoDialog()
                            } else {
                                this@HomeFragment.showCallDialog(event.umoPhone)
                            }
                        }

                        else -> {
                            // no op
                        }
                    }
                }

                is CancelVisitEvent.Cancelled -> {
                    // Runs only when the development flag is on and both the event id and the
                    // location id are present. Both ids are converted with toInt before they are
                    // passed on.
                    if (DevelopmentFlags.LOCATION_GATED_CONSUMER_CHECK_IN.isEnabled &&
                        event.eventId != null &&
                        event.locationId != null
                    ) {
                        requireContext().launchLocationNonEnterWorkflowsAndroidNotificationDebugTool(
                            event.eventId.toInt(),
                            event.locationId.toInt(),
                        )
                    }
                    // A successful cancellation shows a snackbar, refreshes the screen and marks
                    // the profile active, in that order.
                    showSnackbar(getString(R.string.booking_cancel_success))
                    homeViewModel.setRefreshing(true)
                    userViewModel.isActiveProfile = true
                }

                is CancelVisitEvent.Failed -> {
                    with(event) {
                        // Every failed cancellation shows the same generic message, whatever the
                        // failure carries.
                        this@HomeFragment.showCancelError()
                    }
                }

                else -> {
                    // no op
                }
            }
        }

        homeViewModel.getTrackerCancelVisitEvent().observe(viewLifecycleOwner) { event ->
            when (event) {
                is TrackerCancelVisitEvent.ConfirmLeaveWaitlist -> {
                    // Leaving a waitlist is confirmed in a dialog first. Only its positive button
                    // calls leaveWaitlist, which later produces the LeftWaitlist event.
                    showLeaveWaitlistDialog()
                }

                TrackerCancelVisitEvent.LeftWaitlist -> {
                    showSnackbar(getString(R.string.booking_you_have_left_waitlist))
                    homeViewModel.setRefreshing(true)
                    userViewModel.isActiveProfile = true
                }

                is TrackerCancelVisitEvent.Failed -> {
                    with(event) {
                        this@HomeFragment.showCancelError()
                    }
                }

                else -> {
                    // no op
                }
            }
        }

        homeViewModel.newVideosLiveEvents()
            .observe(viewLifecycleOwner) {
                // Switches the bottom navigation to another tab and records home as the screen the
                // user came from.
                selectBottomNavigationItem(AnalyticsCategory.home)
            }

        // A tap on an upcoming class opens its detail.
        homeViewModel.upcomingLiveEvents()
            .observe(viewLifecycleOwner) { entry ->
                findNavController().navigate(
                    HomeFragmentDirections.openClassDetails(
                        entry.startDateTime?.toInstant()?.toString(),
                        entry.classInfo().classId,
                        entry.classInfo().siteId,
                        null,
                        AnalyticsCategory.home
                    )
                )
            }

        homeViewModel.switchTabFromTrackerEvent
            .observe(viewLifecycleOwner) {
                selectBottomNavigationItem(AnalyticsCategory.home)
            }

        // Only the schedule variant is acted on here. Other past-visit booking events are dropped.
        homeViewModel.bookVisitFromPastVisitEvent
            .observe(viewLifecycleOwner) { event ->
                if (event is BookNowNavigationEvent.ToSchedule) {
                    findNavController().navigate(
                        HomeFragmentDirections.openBookNow(
                            event.startDateTime,
                            event.visitEntity,
                            AnalyticsCategory.home
                        )
                    )
                }
            }

        homeViewModel.rateReviewEvent.observe(viewLifecycleOwner) {
            when (it) {
                is RateReviewEvent.RateVisit -> {
                    // A new rating passes the visit, and editing passes the existing review. The
                    // other argument stays null.
                    showRateReviewDialog(visit = it.visitEntity)
                }
                is RateReviewEvent.EditReview -> {
                    showRateReviewDialog(review = it.review)
                }
                else -> {
                    // no op
                }
            }
        }

        homeViewModel.performanceDataReporting
            .observe(viewLifecycleOwner) { metrics ->
                if (metrics != null) {
                    findNavController().navigate(
                        HomeFragmentDirections.openPerformanceMetrics(
                            PerformanceMetricsScreenArgs(
                                metrics.metrics.appointmentId,
                                0L,
                                metrics.visit.title,
                                metrics.visit.subtitle,
                                formatDate(metrics.metrics.date),
                                formatTime(metrics.metrics.date),
                                null,
                                null
                            )
                        )
                    )
                }
            }

        homeViewModel.onRouteToBarCategory
            .observe(viewLifecycleOwner) {
                findNavController().navigate(HomeFragmentDirections.openBarCategory())
            }

        homeViewModel.onRouteToWapPresession
            .observe(viewLifecycleOwner) { encodedJson ->
                findNavController().navigate(HomeFragmentDirections.openWapPresession(encodedJson))
            }

        homeViewModel.promoGroupLiveEvents()
            .observe(viewLifecycleOwner) { promoGroup ->
                UserAnalytics.trackEvent(AnalyticsEvents.promoGroupClicked, AnalyticsCategory.home)
                val action = HomeFragmentDirections.openWapPromoGroup(promoGroup, AnalyticsCategory.home)
                findNavController().navigate(action)
            }

        homeViewModel.promoLoadLiveEvents()
            .observe(viewLifecycleOwner) { videoId -> findNavController().navigate(HomeFragmentDirections.openVideo(videoId)) }

        userViewModel.showForceLoginEvent
            .observe(viewLifecycleOwner) {
                // A forced login from the user view model only triggers a home refresh here.
                homeViewModel.setRefreshing(true)
            }

        userViewModel.showMemberProfileSelector
            .observe(viewLifecycleOwner) {
                // The popup is assigned a few lines below. The null-safe call makes this a no-op
                // while the popup is still null.
                userSelectionPopup?.showAsDropDown(binding.layoutHeader)
                binding.userViewModel?.trackProfileSwitcherImpression(AnalyticsCategory.home, Category.primary)
            }

        // A new popup is built each time the view is created and replaces the previous one. It is
        // tied to the new view lifecycle and to the shared user view model.
        userSelectionPopup = UserSelectionPopupWindow(
            requireContext(),
            layoutInflater,
            viewLifecycleOwner,
            userViewModel,
            2132018739,
            AnalyticsCategory.home
        )

        binding.btnChat.setOnClickListener {
            startActivity(Intent(requireActivity(), MessengerAiActivity::class.java))
        }

        // Picking a location and re-authenticating both reload the user and refresh home. Errors
        // are logged and then shown through showError.
        locationPickerViewModel.events.observe(viewLifecycleOwner) { event ->
            when (event) {
                is LocationQuickPickerEvent.LocationSelected -> {
                    userViewModel.refreshUser()
                    homeViewModel.setRefreshing(true)
                }
                is LocationQuickPickerEvent.ReauthRequested -> {
                    Timber.d("LocationQuickPicker: ReauthRequested.")
                    userViewModel.refreshUser()
                    homeViewModel.setRefreshing(true)
                }
                is LocationQuickPickerEvent.Error -> {
                    Timber.tag("HomeFragment").e(event.error, "Received error from LocationQuickPicker")
                    showError(event.error)
                }
                else -> {
                    // no op
                }
            }
        }
    }

    /**
     * Animates two groups of placeholder views through playGroupsTogether using the shared group
     * delay. The set starts as soon as it is built.
     */
    private fun setupShimmerView(shimmerLayout: ContentBaseBinding) {
        val animatorSet = AnimatorSet()

        animatorSet.playGroupsTogether(
            DefaultGroupDelayAnimation,
            listOf<View>(
                shimmerLayout.avatarView,
                shimmerLayout.nameView,
                shimmerLayout.emailView,
                shimmerLayout.phoneView,
                shimmerLayout.addressView,
                shimmerLayout.birthdayView,
                shimmerLayout.notesView,
                shimmerLayout.statusView,
                shimmerLayout.tagsView
            ),
            listOf<View>(
                shimmerLayout.lastSeenView,
                shimmerLayout.joinedView,
                shimmerLayout.roleView,
                shimmerLayout.levelView,
                shimmerLayout.dividerView,
                shimmerLayout.footerView
            )
        )

        animatorSet.start()
    }

    private fun onRefresh(binding: FragmentHomeBinding) {
        homeViewModel.setRefreshing(true)
        // Clears the swipe spinner right away instead of waiting for the reload to finish, so the
        // layout's own indicator shows only while the finger gesture is active.
        binding.swipeRefreshLayout.isRefreshing = false
    }

    private fun selectBottomNavigationItem(previousScreen: String) {
        // previousScreen is written before the selection changes. Any screen created as a result
        // can read it for its screen-view event, as onCreateView above does.
        bottomNavigationViewModel.previousScreen = previousScreen
        // The safe cast returns null if the view is missing or is not a BottomNavigationView, and
        // then the selection is skipped.
        val bottomNavigationView = requireActivity().findViewById<View>(2131362027) as? BottomNavigationView
        bottomNavigationView?.selectedItemId = 2131362016
    }

    private fun showMessage(message: String) {
        // Shows nothing when the fragment is detached. The OK button has no listener and only
        // closes the dialog.
        val context = context ?: return
        MaterialAlertDialogBuilder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    private fun showLeaveWaitlistDialog() {
        val context = context ?: return
        MaterialAlertDialogBuilder(context).setMessage(2132017787)
            .setPositiveButton(2132017786) { _, _ -> homeViewModel.leaveWaitlist() }
            .setNegativeButton(2132017583, null)
            .show()
    }

    private fun showCancelError() {
        showMessage(getString(R.string.cancel_error_message))
    }

    private fun showCallDialog(phoneNumber: String) {
        val context = context ?: return
        MaterialAlertDialogBuilder(context).setMessage(getString(2132017367, phoneNumber))
            .setPositiveButton(2132017347) { _, _ ->
                val intent = Intent()
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                intent.action = Intent.ACTION_DIAL
                intent.data = Uri.parse("tel: $phoneNumber")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, R.string.contact_us_no_app, Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(2132017583, null)
            .show()
    }

    private fun showInfoDialog() {
        val context = context ?: return
        MaterialAlertDialogBuilder(context).setMessage(getString(2132017395)).setNegativeButton(2132017583, null).show()
    }

    private fun showDialogFragment(dialogFragment: DialogFragment, tag: String) {
        // Uses the activity's fragment manager, so nothing is shown when the fragment has no
        // activity.
        activity?.supportFragmentManager?.let { dialogFragment.show(it, tag) }
    }

    private fun showCancelConfirmation() {
        val context = context ?: return
        MaterialAlertDialogBuilder(context).setMessage(2132017363)
            .setPositiveButton(2132017361) { _, _ -> homeViewModel.cancelVisit(false) }
            .setNegativeButton(2132017583, null)
            .show()
    }

    private fun showLateCancelConfirmation() {
        val context = context ?: return
        MaterialAlertDialogBuilder(context).setMessage(2132017419)
            .setPositiveButton(2132017783) { _, _ -> homeViewModel.cancelVisit(true) }
            .setNegativeButton(2132017583, null)
            .show()
    }

    private fun showRateReviewDialog(visit: VisitEntity? = null, review: Review? = null) {
        // The callback refreshes home on completion whatever result it receives, including null.
        val dialog = RateReviewDialog.newInstance(visit, review)
        dialog.setCallback(object : TaskCallback<Review?> {
            override fun onTaskComplete(result: Review?) {
                homeViewModel.setRefreshing(true)
            }
        })
        // Shown through the activity's fragment manager under a fixed tag.
        dialog.show(requireActivity().supportFragmentManager, "RateReviewDialog")
    }

    private fun showSnackbar(message: String) {
        // Skipped when the view has been destroyed. The snackbar appears in the coordinator
        // layout, anchored to snackbarAnchor.
        val binding = binding ?: return
        Snackbar.make(binding.coordinatorLayout, message, Snackbar.LENGTH_SHORT)
            .setAnchorView(binding.snackbarAnchor)
            .show()
    }

    private fun showError(error: Throwable) {
        // If a dialog with the shared error tag is already in the activity's fragment manager, the
        // new error is dropped. This keeps at most one tagged error dialog on screen, but the
        // ApplicationException path uses an untagged alert and so is not limited this way.
        val errorDialog = activity?.supportFragmentManager?.findFragmentByTag("error dialog tag") as DialogFragment?
        if (errorDialog == null) {
            // No-network and Volley errors both get the network dialog. Application exceptions
            // show their own message, and every other error gets the generic dialog.
            when (error) {
                is NoNetworkException -> showError(NetworkErrorDialogFragment())
                is VolleyError -> showError(NetworkErrorDialogFragment())
                is ApplicationException -> showMessage(error.message ?: "")
                else -> showError(GenericErrorDialog())
            }
        }
    }

    /**
     * Shows the dialog under the same tag that the duplicate check above looks for.
     */
    private fun showError(dialogFragment: DialogFragment) {
        showDialogFragment(dialogFragment, "error dialog tag")
    }

    /**
     * Assigned in setupObservers and read by the profile-selector observer.
     */
    private var userSelectionPopup: UserSelectionPopupWindow? = null

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * constructed, as the Activity Result API requires. The result callback is empty.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { }

    companion object
}
