/*
 * Shows the appointment add-on picker as Compose content inside a fragment and connects two view
 * models. The fragment-scoped AppointmentAddOnViewModel holds the list state, and the
 * activity-scoped PendingAppointmentViewModel holds the booking being built. On creation the list
 * state is seeded from the pending booking. Select actions fetch prices through the add-on view
 * model. Pressing Next copies the list state back into the pending booking, checks that service,
 * staff and start time are present, and submits a pricing request. A cart LiveData observer, gated
 * by the submitting flag, then either navigates onward or shows a toast.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import addon.AddOnAction
import app.service.viewdata.AddOnListState
import app.analytics.ActionName
import app.analytics.EventName
import app.analytics.ParamKey
import app.analytics.ScreenId
import app.analytics.ScreenViews
import app.analytics.trackAddOns as trackBreadcrumbEvent
import app.analytics.trackScreenViewEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.checkout.CartResult
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentAddOnViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PendingAppointmentViewModel
import com.weldaza.fma.feature.location.util.showAsBottomSheet
import com.weldaza.fma.views.fragments.BaseFragment
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Depends on both view models being reachable. The pending one must already hold service data and
 * add-ons from an earlier screen in the same activity.
 */
class AppointmentAddOnFragment : BaseFragment() {

    /**
     * Koin scopes this to the fragment, so its list state and retrievePriceCount start fresh with
     * each new fragment instance.
     */
    private val addOnViewModel by viewModel<AppointmentAddOnViewModel>()
    /**
     * Shared with the activity, so selections applied here stay available to the screens that
     * follow.
     */
    private val pendingViewModel by activityViewModels<PendingAppointmentViewModel>()

    /**
     * True only from the moment checkAndProceed submits a pricing request until navigateToNext or
     * showSubmitError clears it. Without it, a cart value replayed to a new observer, or one
     * produced by another call, would trigger navigation or a toast even though Next was never
     * pressed.
     */
    private var submitting = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Fires on every view creation, including a return from the back stack. A null add-on list
        // is reported as 0 available add-ons.
        trackScreenViewEvent(
            ScreenViews.appointmentAddOns,
            EventName.appointmentBooking,
            ScreenId.schedule,
            mapOf(ParamKey.numberOfAvailableAddOns to (pendingViewModel.addOns?.size ?: 0))
        )
        // Reacts only once the submitted pricing request has finished loading
        addOnViewModel.cartLiveData.observe(viewLifecycleOwner) { (result, loading) ->
            if (!loading && submitting) {
                // Only a ConsPlatCartResponse counts as success. Any other result reaching this
                // point while submitting is reported with the same toast used for failed
                // validation.
                if (result is CartResult.ConsPlatCartResponse) {
                    navigateToNext()
                } else {
                    showSubmitError()
                }
            }
        }

        // Runs on each view creation, before composition collects viewState, so the first frame
        // shows the pending booking's add-on list and selections.
        addOnViewModel.updateViewState(pendingViewModel.getAddOnListState())
        return ComposeView(requireContext()).apply {
            // Disposes the composition with the fragment's view lifecycle rather than the
            // fragment's own, which matches the view being rebuilt on back-stack returns.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    val snackbarHostState = remember { SnackbarHostState() }

                    val viewState = addOnViewModel.viewState.collectAsState()
                    // The title falls back to the add_ons string when the pending service has no
                    // type name. Back logs counts, zeroes retrievePriceCount, clears the pending
                    // selection and pops, so re-entering starts with nothing selected.
                    Scaffold(
                        topBar = {
                            val title = pendingViewModel.serviceData?.serviceTypeName
                                ?: stringResource(id = R.string.add_ons)
                            BmaTopBar(
                                title = title,
                                onBack = {
                                    trackBreadcrumbEvent(
                                        NewRelicLog.BreadcrumbType.INTERACTION,
                                        ScreenId.list,
                                        ActionName.back,
                                        pendingViewModel.addOns?.size,
                                        addOnViewModel.countSelectedAddOns(),
                                        addOnViewModel.retrievePriceCount
                                    )
                                    addOnViewModel.retrievePriceCount = 0
                                    pendingViewModel.resetSelection()
                                    findNavController().popBackStack()
                                }
                            )
                        },
                        bottomBar = {
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shadowElevation = 12.dp,
                                color = MaterialTheme.colors.surface,
                            ) {
                                // Re-evaluated on each recomposition of the bottom bar. While the
                                // state is Loading, taps are ignored and the label becomes a
                                // spinner, which drops repeated Next presses during a request.
                                val isLoading = viewState.value is AddOnListState.Loading

                                BrandButton(
                                    onClick = {
                                        if (!isLoading) {
                                            // Logs the total and selected add-on counts and how
                                            // many price retrievals were made, before any
                                            // validation runs.
                                            trackBreadcrumbEvent(
                                                NewRelicLog.BreadcrumbType.INTERACTION,
                                                ScreenId.list,
                                                ActionName.cartCheckout,
                                                pendingViewModel.addOns?.size,
                                                addOnViewModel.countSelectedAddOns(),
                                                addOnViewModel.retrievePriceCount
                                            )
                                            // Runs only when the state was not Loading at the last
                                            // recomposition.
                                            checkAndProceed()
                                        }
                                    },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(16.dp),
                                ) {
                                    if (isLoading) {
                                        CircularProgressIndicator(
                                            modifier = Modifier.size(20.dp),
                                            color = MaterialTheme.colors.onPrimary,
                                            strokeWidth = 2.dp
                                        )
                                    } else {
                                        Text(stringResource(id = R.string.next))
                                    }
                                }
                            }
                        },
                        snackbarHost = { SnackbarHost(snackbarHostState) }
                    ) { padding ->

                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(padding)
                                .background(color = MaterialTheme.colors.surface)
                        ) {

                            Column(
                                modifier = Modifier.padding(
                                    start = 16.dp,
                                    end = 16.dp,
                                    top = 0.dp,
                                    bottom = 0.dp
                                ),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // Row selection goes through handleAddOnAction. See-more opens a
                                // bottom sheet that fetches the price with the extra true flag.
                                // Confirming in the sheet calls updateSelectedAddOn directly
                                // instead of retrieving the price again.
                                AppointmentAddOnViewV2(
                                    state = viewState,
                                    onSelect = { selectedAddOn -> handleAddOnAction(selectedAddOn) },
                                    onSeeMore = { addOn ->
                                        trackBreadcrumbEvent(
                                            NewRelicLog.BreadcrumbType.INTERACTION,
                                            ScreenId.list,
                                            ActionName.seeMore
                                        )
                                        showAsBottomSheet { dismiss ->
                                            addOnViewModel.retrievePrice(addOn, true)

                                            // The sheet reads the view model's event flow, which
                                            // retrievePrice has just filled with this add-on;
                                            // confirming dismisses the sheet before updating the
                                            // selection.
                                            AppointmentAddOnBottomSheet(
                                                state = addOnViewModel.event.collectAsState(),
                                                onSelect = {
                                                    dismiss()
                                                    trackBreadcrumbEvent(
                                                        NewRelicLog.BreadcrumbType.INTERACTION,
                                                        ScreenId.appointmentAddOns,
                                                        ActionName.select
                                                    )
                                                    addOnViewModel.updateSelectedAddOn(addOn)
                                                }
                                            )
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the current list state to the pending view model before reading serviceData, so the
     * data submitted reflects what is on screen.
     */
    private fun checkAndProceed() {
        pendingViewModel.applyViewState(addOnViewModel.viewState.value)
        // When there is no service data, returns with no toast and without setting submitting, so
        // nothing further happens.
        val data = pendingViewModel.serviceData ?: return

        // An empty string fails the same way as null. For example, a startTime of "" gives
        // isNullOrEmpty true and shows the error toast.
        if (data.serviceStandardIdModel?.id.isNullOrEmpty() ||
            data.staffStandardIdModel?.id.isNullOrEmpty() ||
            data.startTime.isNullOrEmpty()
        ) {
            showSubmitError()
            return
        }

        // Must be set before the request is submitted, so the observer accepts the cart result it
        // produces.
        submitting = true
        addOnViewModel.submitPricingRequest(data)
    }

    private fun navigateToNext() {
        // Cleared before navigating, so a later cart emission on this fragment cannot navigate a
        // second time.
        submitting = false
        findNavController().navigate(AppointmentAddOnNavigation.next())
    }

    /**
     * Shared by validation failures and failed cart results.
     */
    private fun showSubmitError() {
        submitting = false
        // Clears Loading so the Next button shows its label and accepts taps again.
        addOnViewModel.setLoading(false)
        Toast.makeText(requireContext(), R.string.service_unavailable_this_time, Toast.LENGTH_SHORT).show()
    }

    /**
     * Select logs a breadcrumb and asks the view model to retrieve the add-on's price, without the
     * flag used by the see-more sheet. Update only changes the selection and fetches nothing.
     */
    private fun handleAddOnAction(state: AddOnAction) {
        when (state) {
            is AddOnAction.Select -> {
                trackBreadcrumbEvent(
                    NewRelicLog.BreadcrumbType.INTERACTION,
                    ScreenId.addOnItem,
                    ActionName.select
                )
                addOnViewModel.retrievePrice(state.addOn)
            }
            is AddOnAction.Update -> {
                addOnViewModel.updateSelectedAddOn(state.addOn)
            }
        }
    }
}
