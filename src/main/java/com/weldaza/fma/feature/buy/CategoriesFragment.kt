/*
 * Shows the purchasable service categories in a refreshable list, with a Compose toolbar for
 * picking a family member and a location, a signed-out prompt, and empty or error panels. Category
 * data flows from the buy view model's LiveData into a CategoriesAdapter; the adapter is built
 * once, after the autopay label arrives, and later emissions only replace its items. Tapping a
 * category starts the services activity through an activity-result launcher, whose result closes a
 * checkout metric and may show a success dialog. The view binding is stored only at the end of
 * view creation and cleared on view destruction, so every helper that reads it does nothing while
 * it is null. Each start re-checks login state and loads categories only if the list is still
 * missing or empty.
 */
package com.weldaza.fma.feature.buy

import app.analytics.AnalyticsConstants
import app.analytics.trackScreenViewEvent
import app.analytics.trackTimedMetric
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material3.Icon
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.compose.toolbars.ActionButton
import com.weldaza.fma.core.compose.toolbars.BmaCustomTopBar
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.core.data.remote.exception.ServerException
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.domain.ServiceCategory2
import com.weldaza.fma.core.feature.analytics.metrics.AdditionalValuesKeys
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.common.composables.EmptyErrorView
import com.weldaza.fma.feature.common.composables.EmptyStateData
import com.weldaza.fma.feature.common.composables.EmptyStateIcons
import com.weldaza.fma.feature.common.view.setClickAction
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.view.UserSelectionPopupWindow
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.feature.location.util.showLocationQuickPicker
import com.weldaza.fma.util.DialogFactory
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import app.databinding.RefreshableListBinding
import locationpicker.LocationQuickPickerEvent
import mapper.CategoryMapper
import metrics.CheckoutMetrics
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import selection.UserSelectionType
import timber.log.Timber

@Instrumented
class CategoriesFragment : Fragment(R.layout.refreshable_list), TraceFieldInterface {

    private val navArgs: CategoryArgs by navArgs()
    val buyViewModel: BuyViewModel by viewModel()
    private val userViewModel: UserViewModel by sharedViewModel()
    private val locationQuickPickerViewModel: LocationQuickPickerViewModel by sharedViewModel()
    private var binding: RefreshableListBinding? = null
    private var userSelectionPopupWindow: UserSelectionPopupWindow? = null
    /**
     * The launcher is registered as a field initializer so it exists before the fragment is
     * created, which the activity-result API requires; openCategory is its only caller.
     */
    private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled &&
            CheckoutMetrics.isMetricActive(MetricsName.CHECKOUT_STANDARD)
        ) {
            // Any code other than the checkout success code, including a plain back press, cancels
            // the running metric instead of recording it.
            if (result.resultCode != RESULT_CHECKOUT_SUCCESS) {
                CheckoutMetrics.cancelMetric(MetricsName.CHECKOUT_STANDARD)
            } else {
                // stopMetric may return null, in which case nothing is tracked; otherwise the
                // metric is marked successful and sent.
                CheckoutMetrics
                    .stopMetric(System.currentTimeMillis(), MetricsName.CHECKOUT_STANDARD)?.let {
                        it.addValue(AdditionalValuesKeys.IS_SUCCESS.key, true)
                        trackTimedMetric(MetricsName.CHECKOUT_STANDARD, it)
                    }
            }
        }
        // The success dialog is shown whether or not the metric flag is enabled, and either name
        // extra may be null if the result carries no data.
        if (result.resultCode == RESULT_CHECKOUT_SUCCESS) {
            DialogFactory.createSuccessDialog(
                requireContext(),
                childFragmentManager,
                "success dialog tag",
                null,
                result.data?.getStringExtra("ShoppingCart.ARG_PRODUCT_NAME"),
                result.data?.getStringExtra("ShoppingCart.ARG_USER_FIRST_NAME")
            ).show(childFragmentManager, "success dialog tag")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen id depends on the navigation argument, so the same screen is reported as
        // appointment add-ons when it was opened from an appointment.
        trackScreenViewEvent(
            AnalyticsConstants.ScreenViews.buy,
            AnalyticsConstants.EventName.buy,
            if (navArgs.fromAppointment) AnalyticsConstants.ScreenId.appointmentAddOns
            else AnalyticsConstants.ScreenId.buy
        )

        val _binding = RefreshableListBinding.bind(view)

        _binding.toolbar.setContent {
            AppTheme {
                // The selector flag is a nullable Boolean, so it is compared with true below and a
                // null value hides the location button.
                val shouldShowLocationSelector by buyViewModel.showLocationSelector()
                    .observeAsState()
                val toolbarTitle = buyViewModel.toolbarTitle().observeAsState().value
                // A non-null title is only produced when a user name is selected, so it doubles as
                // the signal that the user picker is available; with null the default buy title
                // shows, the arrow is hidden and taps on the row are ignored.
                val isUserAvailable = toolbarTitle != null

                BmaCustomTopBar(
                    {
                        Row(
                            modifier = Modifier.clickable {
                                if (isUserAvailable) {
                                    userViewModel.onUserSelectionClicked()
                                }
                            }
                        ) {
                            Text(
                                text = toolbarTitle ?: stringResource(R.string.title_buy),
                                color = MaterialTheme.colors.onPrimary,
                                style = MaterialTheme.typography.h6.copy(
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight.Normal,
                                    letterSpacing = 0.0.sp,
                                    lineHeight = 28.sp
                                )
                            )
                            if (isUserAvailable) {
                                Icon(
                                    imageVector = Icons.Outlined.KeyboardArrowDown,
                                    contentDescription = stringResource(R.string.label_personal_buy_services),
                                    tint = MaterialTheme.colors.onPrimary
                                )
                            }
                        }
                    },
                    {
                        if (shouldShowLocationSelector == true) {
                            ActionButton(
                                {
                                    // After a location is chosen here, categories are reloaded and
                                    // the user list refreshed, matching the LocationSelected event
                                    // handling further down.
                                    showLocationQuickPicker(locationQuickPickerViewModel) {
                                        buyViewModel.loadCategories()
                                        userViewModel.refreshUsers()
                                    }
                                },
                                Icons.Outlined.Place,
                                contentDescription = stringResource(R.string.label_location_change)
                            )
                        }
                    },
                )
            }
        }

        _binding.swipeRefresh.setOnRefreshListener {
            refresh()
        }
        // The loading LiveData alone drives the spinner, so a pull to refresh stops spinning only
        // when the view model reports loading has finished.
        buyViewModel.isLoading().observe(viewLifecycleOwner) { _binding.swipeRefresh.isRefreshing = it }
        buyViewModel.categories().observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result2.Success -> {
                    // The first success waits for the autopay label before creating the adapter,
                    // because the label is fixed into the adapter and passed on to every opened
                    // category; the items set are those of the emission that started the fetch.
                    if (_binding.categoryList.adapter == null) {
                        buyViewModel.fetchAutopaysLabel { label ->
                            updateEmptyState(result.value.isEmpty())
                            _binding.categoryList.adapter = CategoriesAdapter(label) { categoryItem, autopayLabel ->
                                openCategory(categoryItem, autopayLabel)
                            }.apply {
                                setItems(result.value)
                            }
                        }
                    } else {
                        // Once an adapter exists, new results only swap its items and update the
                        // empty panel, keeping the original autopay label.
                        updateEmptyState(result.value.isEmpty())
                        (_binding.categoryList.adapter as? CategoriesAdapter)?.setItems(result.value)
                    }
                }

                is Result2.Failure -> {
                    // A failure always switches to the empty panel with an error message chosen by
                    // exception type.
                    showError(result.error)
                }
            }
        }
        userViewModel.selectedUserName().observe(viewLifecycleOwner) { withUserName ->
            if (withUserName != null) {
                // The formatted title feeds toolbarTitle, which turns on the dropdown arrow and
                // makes the title row clickable.
                buyViewModel.setToolbarTitle(getString(R.string.label_personal_buy_services, withUserName))
            } else {
                buyViewModel.setToolbarTitle(null)
            }
        }

        // show the user picker below the toolbar when it is requested
        userViewModel.userSelectionRequested().observe(viewLifecycleOwner) {
            // The popup is created further down in this method; the null-safe call skips the
            // drop-down if it does not exist yet.
            userSelectionPopupWindow?.showAsDropDown(_binding.toolbar)
            userViewModel.trackUserSelectionOpened(
                AnalyticsConstants.ScreenId.buyCategories,
                UserSelectionType.PERSONAL
            )
        }
        // Every change of the selected user triggers a forced category refresh.
        userViewModel.selectedUser().observe(viewLifecycleOwner) {
            refresh()
        }
        userSelectionPopupWindow = UserSelectionPopupWindow(
            requireContext(),
            layoutInflater,
            viewLifecycleOwner,
            userViewModel,
            R.string.select_user_title,
            AnalyticsConstants.ScreenId.buyCategories
        )

        // Location events are handled in both this observer and the toolbar callback, so a
        // selection made elsewhere also reloads categories and users.
        locationQuickPickerViewModel.events.observe(viewLifecycleOwner) {
            when (it) {
                is LocationQuickPickerEvent.LocationSelected -> {
                    buyViewModel.loadCategories()
                    userViewModel.refreshUsers()
                }

                is LocationQuickPickerEvent.ReauthRequested -> {
                    // A reauthentication request only refreshes users; categories are left as they
                    // are.
                    Timber.d("LocationQuickPicker: ReauthRequested.")
                    userViewModel.refreshUsers()
                }

                is LocationQuickPickerEvent.Error -> {
                    Timber.tag("CategoriesFragment")
                        .e(it.error, "Received error from LocationQuickPicker")
                    showError(it.error)
                }

                // A null event is ignored.
                null -> {}
            }
        }

        // The binding becomes visible to the helper methods only here, so anything they are asked
        // to do earlier returns without effect.
        binding = _binding
    }

    override fun _nr_setTrace(trace: Trace?) {
    }

    /**
     * Passing the error forces the empty panel on, and the error type picks the message shown.
     */
    private fun showError(error: Throwable) {
        updateEmptyState(true, error)
    }

    /**
     * Does nothing when no view exists, because the binding is null then.
     */
    fun scrollToTop() {
        binding?.categoryList?.smoothScrollToPosition(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the reference to destroyed views; later calls to the helpers
        // return early.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Login state is checked on every start, so coming back from the sign-in screen switches
        // the layout without recreating the view.
        updateUserState(buyViewModel.isLoggedIn())
    }

    override fun onStop() {
        super.onStop()
    }

    private fun openCategory(item: ServiceCategory2, autopayLabel: AutopaysLabel) {
        // With no attached context nothing is launched, so the tap is dropped.
        context?.let { context ->

            val intent = Intent(context, BuyServicesActivity::class.java).apply {
                // The category and its autopay label are mapped into a bundle, and the region
                // extra tells the services screen that it was opened from the categories screen.
                val bundle = CategoryMapper.map(item, context, autopayLabel)
                putExtra("posServicesFragment_ARG_CATEGORY", bundle)
                putExtra("posServicesFragment_ARG_REGION", AnalyticsConstants.ScreenId.buyCategories)
            }
            launcher.launch(intent)
        }
    }

    private fun refresh() {
        // Used by pull to refresh, user changes and the retry button, so each of these asks the
        // view model for the same forced refresh.
        buyViewModel.refreshCategories(true)
    }

    /**
     * For example, updateEmptyState(false) shows the list, hides the panel and binds nothing,
     * while updateEmptyState(true, null) hides the list and binds the no-pricing message.
     */
    private fun updateEmptyState(empty: Boolean, error: Throwable? = null) {
        val _binding = binding ?: return
        _binding.categoryList.visibility = if (empty) View.GONE else View.VISIBLE
        _binding.emptyLayout.visibility = if (empty) View.VISIBLE else View.GONE

        // Show no items
        if (empty) {
            // Server errors and unknown errors share one message; only a missing network gets its
            // own text, and a null error means an empty result rather than a failure.
            when (error) {
                is NoNetworkException -> {
                    bindErrorMessage(
                        _binding.emptyLayout.context.getString(R.string.error_message_network_unavailable)
                    )
                }

                is ServerException -> {
                    bindErrorMessage(
                        _binding.emptyLayout.context.getString(R.string.error_sorry_pricing_didnt_load)
                    )
                }

                null -> {
                    bindEmptyMessage()
                }

                else -> {
                    bindErrorMessage(
                        _binding.emptyLayout.context.getString(R.string.error_sorry_pricing_didnt_load)
                    )
                }
            }
        }
    }

    /**
     * The two containers are always set to opposite visibilities, so exactly one of the signed-in
     * and signed-out layouts shows.
     */
    private fun updateLoggedInState(isLoggedIn: Boolean) {
        val _binding = binding ?: return

        _binding.loggedOutState.loggedOutState.visibility =
            if (isLoggedIn) View.GONE else View.VISIBLE
        _binding.loggedInState.visibility =
            if (isLoggedIn) View.VISIBLE else View.GONE
    }

    private fun updateUserState(isLoggedIn: Boolean) {
        val _binding = binding ?: return
        if (isLoggedIn) {
            updateLoggedInState(true)
            // Categories load only if the adapter is missing or holds no items; returning to a
            // list that already has, say, 12 categories does not reload it.
            if (_binding.categoryList.adapter == null || _binding.categoryList.adapter?.itemCount == 0) {
                buyViewModel.loadCategories()
            }
        } else {
            // The logged-out branch rebuilds the prompt and both buttons on each start: log in
            // opens the sign-in, create account the account creation.
            _binding.loggedOutState.emptyStateView.setText(R.string.label_authenticate_buy_services)
            _binding.loggedOutState.overlayFrame.setContent {
                AppTheme {
                    BrandButton({
                        // The pending flag is set before navigating so the shared user state
                        // knows the account may change.
                        userViewModel.setAuthenticationPending(true)
                        findNavController().navigate(
                            CategoriesFragmentDirections.actionToAuthentication(
                                AuthenticationActivity.StartMode.LOGIN
                            )
                        )
                    }) {
                        Text(stringResource(R.string.label_log_in))
                    }

                }
            }
            // Create account sets the creating flag before navigating, just as log in sets the
            // pending flag, and opens the same authentication destination in account-creation
            // mode.
            _binding.loggedOutState.createAccount.setClickAction {
                userViewModel.setCreatingAccount(true)
                findNavController().navigate(
                    CategoriesFragmentDirections.actionToAuthentication(
                        AuthenticationActivity.StartMode.CREATE_ACCOUNT
                    )
                )
            }

            // The signed-out layout is revealed only after its prompt and buttons are bound.
            updateLoggedInState(false)
        }
    }

    /**
     * Binds the empty state view with the necessary info/actions when
     * the list is empty
     */
    private fun bindEmptyMessage() {
        val _binding = binding ?: return
        // The empty panel has no action, since an empty result is not treated as an error to
        // retry.
        _binding.emptyLayout.setContent {
            AppTheme {
                EmptyErrorView(
                    EmptyStateData(
                        getString(R.string.pricing_isnt_available),
                        EmptyStateIcons.EmptyStateIcon
                    )
                )
            }
        }
    }

    /**
     * Binds the empty state view with the necessary info/actions when
     * there is an error loading the data
     */
    private fun bindErrorMessage(message: String) {
        val _binding = binding ?: return
        // The error panel offers a try-again action that runs the same forced refresh as pull to
        // refresh.
        _binding.emptyLayout.setContent {
            AppTheme {
                EmptyErrorView(
                    EmptyStateData(
                        message,
                        EmptyStateIcons.ErrorStateIcon,
                        actionText = getString(R.string.label_try_again),
                        onActionClick = {
                            refresh()
                        }
                    )
                )
            }
        }

    }

    /**
     * The launcher callback compares each returned result code against this constant.
     */
    companion object {
        // Result code returned by the checkout flow after a completed purchase
        private const val RESULT_CHECKOUT_SUCCESS = 555
    }
}
