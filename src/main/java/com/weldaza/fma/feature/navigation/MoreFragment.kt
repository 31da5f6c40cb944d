/*
 * Shows the app's "More" menu as a Compose top bar above a RecyclerView whose rows come from the
 * fragment's own view model, and turns each tapped row into an analytics event plus a navigation,
 * external activity or dialog. It works together with three activity-shared view models: user,
 * bottom navigation and location picker. onViewCreated binds the view, installs the adapter and
 * starts every observer, and onStart asks for items again on each start. onDestroyView drops the
 * binding. Errors from the menu view model and from the location picker both reach showError,
 * which keeps at most one error dialog under a fixed tag.
 */
package com.weldaza.fma.feature.navigation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Place
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.android.volley.VolleyError
import com.weldaza.fma.Application
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.CoreTheme
import com.weldaza.fma.core.compose.toolbars.ActionButton
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.feature.location.util.showAllLocations
import com.weldaza.fma.feature.location.util.showLocationQuickPicker
import com.weldaza.fma.feature.profile.presentation.GenericErrorDialog
import com.weldaza.fma.feature.profile.presentation.NetworkErrorDialogFragment
import app.analytics.AnalyticsConstants
import analytics.AnalyticsTracker
import app.faq.FaqLinks
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.databinding.ComposeRecyclerBinding
import dialog.EngageDialogBuilder as AlertDialogBuilder
import locationpicker.LocationQuickPickerEvent as LocationPickerState
import logging.Logger
import mapper.toMoreItem
import menu.MoreDestination

class MoreFragment : Fragment(R.layout.compose_recycler) {

    /**
     * Scoped to this fragment by Koin's viewModel(), while the three below come from
     * sharedViewModel() and so are shared with the host activity and its other fragments.
     */
    private val moreViewModel: MoreViewModel by viewModel()
    private val bottomNavigationViewModel: BottomNavigationViewModel by sharedViewModel()
    private val userViewModel: UserViewModel by sharedViewModel()
    private val locationPickerViewModel: LocationQuickPickerViewModel by sharedViewModel()
    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is non-null only while a view
     * exists.
     */
    private var binding: ComposeRecyclerBinding? = null

    /**
     * Passed to the adapter in onViewCreated; every branch except Refresh, Schedule and Locations
     * logs a tap through logItemSelection before acting.
     */
    private val moreItemSelectedListener: (MoreDestination) -> Unit = { destination ->
        when (destination) {
            is MoreDestination.CreateAccount -> {
                logItemSelection(AnalyticsConstants.ScreenViews.createAccount)
                // Sets the shared user view model's pending-refresh flag before leaving the
                // screen, as the SignIn and Purchase branches also do.
                userViewModel.setRefreshPending(true)
                findNavController().navigate(
                    MoreFragmentDirections.toLogin(AuthenticationActivity.StartMode.CREATE_ACCOUNT),
                )
            }
            is MoreDestination.Faq -> {
                logItemSelection(AnalyticsConstants.ScreenViews.helpCenter)
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(FaqLinks.faqUrl)))
            }
            is MoreDestination.Feedback -> {
                logItemSelection(AnalyticsConstants.ScreenViews.giveUsFeedback)
                // Catching ActivityNotFoundException means a device with no app for the mailto
                // intent shows a short toast instead of throwing out of the click handler.
                try {
                    startActivity(createFeedbackIntent())
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(requireContext(), R.string.contact_us_no_app, Toast.LENGTH_SHORT).show()
                }
            }
            is MoreDestination.SignIn -> {
                logItemSelection(AnalyticsConstants.ScreenViews.signIn)
                userViewModel.setRefreshPending(true)
                findNavController().navigate(
                    MoreFragmentDirections.toLogin(AuthenticationActivity.StartMode.LOGIN),
                )
            }
            is MoreDestination.SignOut -> {
                logItemSelection(AnalyticsConstants.ScreenViews.signOut)
                showSignOutConfirmationDialog()
            }
            is MoreDestination.Settings -> {
                logItemSelection(AnalyticsConstants.ScreenViews.settings)
                findNavController().navigate(MoreFragmentDirections.toSettings())
            }
            is MoreDestination.RecentNotifications -> {
                logItemSelection(AnalyticsConstants.ScreenViews.recentNotifications)
                findNavController().navigate(MoreFragmentDirections.toRecentNotifications())
            }
            is MoreDestination.ContactUs -> {
                logItemSelection(AnalyticsConstants.ScreenViews.contactUs)
                findNavController().navigate(MoreFragmentDirections.toContactUs())
            }
            is MoreDestination.Perks -> {
                logItemSelection(AnalyticsConstants.ScreenViews.perkville)
                findNavController().navigate(MoreFragmentDirections.toPerks())
            }
            is MoreDestination.Reviews -> {
                logItemSelection(AnalyticsConstants.ScreenViews.reviews)
                findNavController().navigate(MoreFragmentDirections.toReviews())
            }
            is MoreDestination.Purchase -> {
                logItemSelection(AnalyticsConstants.ScreenViews.buy)
                userViewModel.setRefreshPending(true)
                findNavController().navigate(MoreFragmentDirections.toBuy())
            }
            is MoreDestination.Refresh -> {
                // Refresh only reloads the menu data and logs no analytics event.
                moreViewModel.refresh()
            }
            is MoreDestination.Preferences -> {
                logItemSelection(AnalyticsConstants.ScreenViews.preferences)
                findNavController().navigate(MoreFragmentDirections.toPreferences())
            }
            is MoreDestination.Schedule -> findNavController().navigate(MoreFragmentDirections.toSchedule())
            is MoreDestination.Locations -> showAllLocations(AnalyticsConstants.ScreenId.more)
        }
    }

    /**
     * Builds a SENDTO intent whose mailto address comes from the current gym settings' feedback
     * email, with the localized feedback subject attached as EXTRA_SUBJECT.
     */
    private fun createFeedbackIntent(): Intent {
        val supportEmailAddress = Application.getInstance().getCredentialsManager().getGymSettings()?.feedbackEmail

        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$supportEmailAddress"))
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject))

        Intent.createChooser(emailIntent, getString(R.string.feedback_chooser_title))

        return emailIntent
    }

    /**
     * Maps a screen view onto the tracker's fields: its name becomes the item name and its screen
     * the lane name, with the More event type, More category and tap action fixed.
     */
    private fun logItemSelection(item: AnalyticsConstants.ScreenView) {
        AnalyticsTracker.trackScreenSelection(
            itemName = item.name,
            eventType = AnalyticsConstants.EventName.more,
            category = AnalyticsConstants.ScreenId.more,
            laneName = item.screen,
            actionName = AnalyticsConstants.ActionName.tap,
        )
    }

    private fun showSignOutConfirmationDialog() {
        // Only the positive button signs out; the negative button has a null listener, so it just
        // dismisses the dialog.
        AlertDialogBuilder(requireContext())
            .setMessage(getString(R.string.alert_sign_out))
            .setPositiveButton(R.string.alert_sign_out_button) { _, _ -> onSignOutConfirmed() }
            .setNegativeButton(R.string.alert_cancel_button, null)
            .create()
            .show()
    }

    private fun onSignOutConfirmed() {
        // Once the view model invokes the callback, the shared user view model reloads the user,
        // so the sign-out result reaches every screen that shares it.
        moreViewModel.signOut(signOutCallback = { userViewModel.refreshUser() })
    }

    private fun showError(error: Throwable?) {
        // Looks up any dialog already shown under ERROR_DIALOG_TAG, and when one exists the new
        // error is dropped so repeated errors do not stack dialogs.
        val fragment = childFragmentManager.findFragmentByTag(ERROR_DIALOG_TAG)
        val alreadyShowingErrorFragment = fragment as DialogFragment? != null
        if (!alreadyShowingErrorFragment) {
            // A VolleyError gets the network error dialog; any other throwable, and also null,
            // gets the generic dialog.
            if (error is VolleyError) {
                showError(NetworkErrorDialogFragment())
            } else {
                showError(GenericErrorDialog())
            }
        }
    }

    private fun showError(dialogFragment: DialogFragment) {
        // Showing under ERROR_DIALOG_TAG is what lets the lookup in the other overload find this
        // dialog next time.
        dialogFragment.show(childFragmentManager, ERROR_DIALOG_TAG)
    }

    /**
     * Scrolls to the top of the list.
     */
    fun scrollToTop() {
        // Does nothing when the view is gone, because binding is null then.
        binding?.recyclerView?.smoothScrollToPosition(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, for example on the back stack, so the binding is
        // dropped here and rebuilt in onViewCreated.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to this screen requests the menu items again after
        // the observers set up in onViewCreated are already in place.
        moreViewModel.loadItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logged on each view creation, so a recreated view counts as a new screen view.
        AnalyticsTracker.trackScreenView(
            AnalyticsConstants.ScreenViews.more,
            AnalyticsConstants.EventName.tabNavigation,
            AnalyticsConstants.ScreenId.menu,
        )

        binding = ComposeRecyclerBinding.bind(view).also { binding ->
            binding.composeView.setContent {
                CoreTheme {
                    // Collecting the visibility flow as state recomposes the top bar whenever it
                    // changes, and the location button below exists only while it is true.
                    val showLocation by moreViewModel.locationPickerVisible().collectAsState()

                    BmaTopBar(
                        title = stringResource(R.string.title_more),
                        actions = {
                            if (showLocation) {
                                ActionButton(
                                    onClick = {
                                        showLocationQuickPicker(
                                            viewModel = locationPickerViewModel,
                                            onComplete = { moreViewModel.reload(true) },
                                        )
                                    },
                                    icon = Icons.Outlined.Place,
                                    contentDescription = stringResource(R.string.hint_choose_location),
                                )
                            }
                        },
                    )
                }
            }

            val adapter = MoreAdapter()
            adapter.setOnItemSelectedListener(moreItemSelectedListener)
            binding.recyclerView.adapter = adapter

            // Runs in the view lifecycle scope, so it is cancelled when the view is destroyed;
            // each navigation event from the shared bottom navigation view model scrolls the list
            // to the top.
            viewLifecycleOwner.lifecycleScope.launch {
                bottomNavigationViewModel.navigationEvents().collect { scrollToTop() }
            }

            moreViewModel.moreItems().observe(viewLifecycleOwner) { sections ->
                val context = context ?: return@observe
                // Replaces the adapter's whole list, mapping each section with the current
                // context.
                adapter.setItems(sections.map { section -> section.toMoreItem(context) })
            }

            locationPickerViewModel.events.observe(viewLifecycleOwner) { state ->
                when (state) {
                    is LocationPickerState.LocationSelected -> {
                        // A new location changes both the menu and the user, so both are
                        // reloaded.
                        moreViewModel.reload(true)
                        userViewModel.refreshUser()
                    }

                    is LocationPickerState.ReauthRequested -> {
                        // A reauthorization request is logged and then handled the same way as a
                        // newly selected location.
                        Logger.log("LocationQuickPicker: ReauthRequested.")
                        moreViewModel.reload(true)
                        userViewModel.refreshUser()
                    }

                    is LocationPickerState.Error -> {
                        // Logged under TAG with the throwable, then shown through the same
                        // single-dialog path as view model errors.
                        Logger.tag(TAG).error(state.error, "Received error from LocationQuickPicker")
                        showError(state.error)
                    }

                    else -> {
                        /* no-op */
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts
            // it on the next start, so no dialog is shown while the fragment is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Shows view model errors while the fragment is started.
                moreViewModel.errors().collect { error -> showError(error) }
            }
        }
    }

    companion object {
        /**
         * Tag for this fragment's error logs.
         */
        private const val TAG = "MoreFragment"

        /**
         * Fixed tag that marks the one error dialog in the child fragment manager.
         */
        private const val ERROR_DIALOG_TAG = "error_dialog_tag"
    }
}
