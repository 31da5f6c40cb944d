/*
 * Lets the user pick a gym through three chained spinners (location, then region, then gym) and
 * saves the choice through LocationPickerViewModel. The fragment watches two LiveData streams: the
 * session state, which shows or hides the progress dialog and decides navigation, and the gym
 * list, which fills the spinners. A spinner selection or a one-gym list records the chosen id on
 * the view model, and the save button passes that id to selectGymId. Failures from either stream
 * go to one shared error path, which shows at most one error dialog at a time under a fixed tag.
 */
package com.weldaza.fma.feature.location

import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.annotation.Keep
import androidx.fragment.app.DialogFragment
import com.android.volley.VolleyError
import com.weldaza.fma.R
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.functional.Result2 as Result
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationArgs
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationPickerViewModel
import com.weldaza.fma.feature.profile.presentation.GenericErrorDialog
import com.weldaza.fma.feature.profile.presentation.NetworkErrorDialogFragment
import com.weldaza.fma.feature.splash.SplashActivity
import com.weldaza.fma.util.DialogHelper
import com.weldaza.fma.util.NavigationActivityHelper
import com.weldaza.fma.util.PushNotificationHelper
import com.weldaza.fma.views.fragments.BaseFragment
import com.weldaza.fma.views.widgets.SelectionItem
import com.weldaza.fma.views.widgets.SelectionItems
import app.databinding.LocationPickerBinding
import logging.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.state.SessionState

@Keep
class LocationPickerFragment : BaseFragment() {

    companion object {
        /**
         * Tag under which the error dialog is added to the child fragment manager. showError looks
         * it up to keep a second dialog from opening.
         */
        private const val ERROR_DIALOG = "LocationPickerFragment.ErrorDialog"
    }

    private val viewModel: LocationPickerViewModel by viewModel()
    /**
     * Set in onCreateView and cleared in onDestroyView. Callbacks reach it with ?. so they do
     * nothing once the view is gone.
     */
    private var binding: LocationPickerBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val newBinding = LocationPickerBinding.inflate(inflater)
        binding = newBinding
        return newBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Hides any loading dialog when the fragment leaves the foreground, so a pending save does
        // not leave a spinner on screen.
        getDialogHelper().dismissProgress()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            viewModel.state.observe(getViewLifecycleOwner()) { handleInitState(view, it) }
            // Save starts disabled and is enabled by a gym selection in the spinner listener or by
            // a list holding exactly one gym.
            binding.saveButton.isEnabled = false
            binding.saveButton.setOnClickListener {
                // If no gym id has been recorded yet, a tap does nothing.
                viewModel.selectedGymId?.let { onSaveGymSelected(it) }
            }
            // The location spinner feeds the region spinner, which feeds the gym spinner. Only the
            // location spinner gets items directly in handleGymsResult.
            binding.locationSpinner.setNextSmartSpinner(binding.regionSpinner)
            // Hides a level that has one item or fewer, so the user is not asked to choose when
            // there is no choice.
            binding.locationSpinner.visibleOnlyWithMultipleItems = true
            binding.locationSpinner.setHint(R.string.select_generic_locations)
            binding.regionSpinner.setNextSmartSpinner(binding.gymSpinner)
            binding.regionSpinner.visibleOnlyWithMultipleItems = true
            binding.regionSpinner.setHint(R.string.select_generic_regions)
            binding.gymSpinner.setHint(R.string.select_generic_gyms)
            binding.gymSpinner.onItemSelectedListener = createOnGymItemSelectedListener()
            viewModel.locations.observe(viewLifecycleOwner) { handleGymsResult(binding, it) }
        }
    }

    private fun handleGymsResult(binding: LocationPickerBinding, result: Result<List<WapLocationEntity>>) {
        // Any Result variant other than Failure or Success is ignored.
        when (result) {
            is Result.Failure -> showError(result.error)
            is Result.Success -> {
                val gymsList = result.data
                val items = SelectionItems.create(gymsList)
                binding.locationSpinner.setSelectionItems(items)
                // With one gym, the id is recorded without waiting for a user choice, so save can
                // go ahead at once.
                if (gymsList.size == 1) {
                    val gym = gymsList.first()
                    viewModel.selectedGymId = gym.entityId
                    // The gym row follows the hint: choosing it lets the listener enable save.
                    binding.gymSpinner.setSelection(1)
                }
            }
            else -> Unit
        }
    }

    private fun handleInitState(view: View, state: SessionState) {
        Logger.tag("LocationPickerFragment").also { timber ->
            timber.log("onViewCreated: InitState = $state")
        }
        // The loading dialog shows only while the session is Idle. Every other state dismisses it,
        // which also ends the progress started by a save.
        when (state) {
            is SessionState.Idle -> getDialogHelper().showLoading()
            else -> getDialogHelper().dismissProgress()
        }
        // Loading, Initializing, SignedOut, Refreshing and Expired all relaunch through
        // NavigationActivityHelper. Only Ready moves forward and only LoggedOut asks the user
        // first.
        when (state) {
            SessionState.Loading -> NavigationActivityHelper.relaunch(view.context)
            is SessionState.Error -> onServerRequestError(state.cause)
            SessionState.Initializing -> NavigationActivityHelper.relaunch(view.context)
            is SessionState.Ready -> {
                // Push registration runs here only when the MPNS_NOTIFICATIONS flag is off. It
                // happens before navigating on.
                if (!DevelopmentFlags.MPNS_NOTIFICATIONS.isEnabled) {
                    PushNotificationHelper.register(activity, true)
                }
                goNextStep()
            }
            SessionState.LoggedOut -> {
                val dialogHelper = getDialogHelper()
                // A single-button dialog. Its click handler ignores which button was pressed and
                // always starts the login flow.
                dialogHelper.showButtonsDialog(getString(R.string.dialog_logging_out_title), getString(R.string.dialog_error_loggedout_message),
                        DialogHelper.createButtonArray(getString(R.string.dialog_error_loggedout_action), null, null)) { dialog, which ->
                    val loginIntent = Intent(requireContext(), AuthenticationActivity::class.java)
                            .apply {
                                val authenticationArgs = AuthenticationArgs(AuthenticationActivity.StartMode.LOGIN)
                                putExtras(authenticationArgs.toBundle())
                                // NEW_TASK with CLEAR_TOP starts login in a fresh task and drops
                                // matching activities above it.
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            }
                    // Splash goes below the login screen, so pressing back from login lands on
                    // splash rather than on this screen.
                    TaskStackBuilder.create(requireContext())
                            .addNextIntent(Intent(requireContext(), SplashActivity::class.java))
                            .addNextIntent(loginIntent)
                            .startActivities()
                }
            }
            SessionState.SignedOut -> NavigationActivityHelper.relaunch(view.context)
            SessionState.Refreshing -> NavigationActivityHelper.relaunch(view.context)
            SessionState.Expired -> NavigationActivityHelper.relaunch(view.context)
            SessionState.Idle -> Unit
        }
    }

    private fun createOnGymItemSelectedListener(): AdapterView.OnItemSelectedListener {
        return object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Save is enabled before the row is checked. If the row carries no
                // WapLocationEntity, onNothingSelected turns it off again.
                binding?.saveButton?.isEnabled = true
                val selectionItem = parent.getItemAtPosition(position) as SelectionItem
                val gym = selectionItem.data
                if (gym is WapLocationEntity) {
                    viewModel.selectedGymId = gym.entityId
                } else {
                    // The earlier selectedGymId is left in place here. Only the button state
                    // changes.
                    onNothingSelected(parent)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                binding?.saveButton?.isEnabled = false
            }
        }
    }

    private fun onServerRequestError(error: Throwable) {
        getDialogHelper().dismissProgress()
        showError(error)
    }

    private fun onSaveGymSelected(gymId: Long?) {
        getDialogHelper().showLoading()
        // Progress stays up until a later session state or an error dismisses it. A null id
        // dismisses it at once, since nothing is sent.
        gymId?.let { viewModel.selectGymId(it) } ?: getDialogHelper().dismissProgress()
    }

    private fun goNextStep() {
        getDialogHelper().dismissProgress()
        activity?.let { NavigationActivityHelper.navigateNext(it) }
    }

    private fun showError(error: Throwable) {
        // Only one error dialog is shown at a time
        if (childFragmentManager.findFragmentByTag(ERROR_DIALOG) as? DialogFragment == null) {
            // Only the first error is shown while a dialog with the tag exists. Later errors are
            // dropped, not queued.
            showError(prepareErrorDialog(error))
        }
    }

    private fun prepareErrorDialog(error: Throwable): DialogFragment =
            if (error is NoNetworkException || error is VolleyError)
                NetworkErrorDialogFragment()
            else
                GenericErrorDialog()

    private fun showError(dialogFragment: DialogFragment) {
        dialogFragment.show(childFragmentManager, ERROR_DIALOG)
    }
}
