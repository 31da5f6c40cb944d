/*
 * Runs the appointment summary screen. It logs a screen view, then watches the summary view
 * model's cart results. When the screen is in its continue-loading state, a cart response opens
 * the checkout activity, and any other result shows an error toast. The Compose UI puts a toolbar
 * and the summary view inside a scaffold. Tapping a pricing option opens a bottom sheet that logs
 * each tap before passing the chosen option id to the view model. Tapping notes opens a note sheet
 * whose text is saved through the view model.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import app.analytics.EventName
import app.analytics.ScreenId
import app.analytics.ScreenViews
import app.analytics.trackFeature
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.navigation.findNavController
import app.checkout.CartResult
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.theme
import com.weldaza.fma.feature.book.appointmentSummaryToolbar
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentSummaryViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PendingAppointmentViewModel
import com.weldaza.fma.feature.buy.toAppointment
import com.weldaza.fma.feature.location.util.showAddNoteBottomSheet
import com.weldaza.fma.views.CheckoutActivity
import com.weldaza.fma.views.fragments.BaseFragment
import com.weldaza.fma.views.viewmodels.CheckoutDetails
import com.weldaza.fma.views.viewmodels.CheckoutType
import navigation.NavigationHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.service.viewdata.NoteViewState
import app.service.viewdata.SummaryLoadState
import app.analytics.ActionName
import app.analytics.ParamKey
import app.analytics.trackPassPurchase
import app.analytics.trackScreenViewEvent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.showServicesBottomSheet
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog
import app.service.viewdata.PricingOptionClickEvent
import app.service.viewdata.PricingOptionViewData
import androidx.compose.ui.tooling.preview.Preview

class AppointmentSummaryFragment : BaseFragment() {

    /**
     * The summary view model is scoped to this fragment. The pending view model is
     * activity-scoped, so its serviceData (staff name, duration and user) is shared with other
     * fragments of the same activity.
     */
    private val summaryViewModel: AppointmentSummaryViewModel by viewModel()
    private val pendingViewModel: PendingAppointmentViewModel by activityViewModels()

    /**
     * Registered in a property initializer because the Activity Result API needs launchers
     * registered before the fragment reaches STARTED. Only RESULT_CANCELED is handled; any other
     * result code does nothing here.
     */
    private val checkoutLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_CANCELED) {
                summaryViewModel.clearPricingOptions()
            }
        }

    /**
     * Resubmits the cart. It is passed as the trailing lambda of AppointmentSummaryView, so the
     * view can trigger a retry.
     */
    private fun reload() = summaryViewModel.submitCart()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        trackScreenViewEvent(
            screenView = ScreenViews.appointmentSummary,
            feature = EventName.appointmentBooking,
            region = ScreenId.schedule
        )
        // The observer is bound to the view lifecycle. It stops when the view is destroyed and is
        // registered again each time the view is recreated.
        summaryViewModel.cartLiveData.observe(viewLifecycleOwner) {
            // Each emission is a pair, and it is acted on only when the view state is
            // ContinueLoadingState and the pair's second value is false. For example,
            // (ConsPlatCartResponse, false) while continuing launches checkout, while (anything,
            // true) is ignored and loading is left as it was.
            if (summaryViewModel.viewState.value is SummaryLoadState.ContinueLoadingState && !it.second) {
                summaryViewModel.setLoading(false)
                val value = it.first
                // Only a ConsPlatCartResponse leads to checkout; every other CartResult falls
                // through to the error toast.
                if (value is CartResult.ConsPlatCartResponse) {
                    // If the fragment has no activity, nothing is launched and no toast is shown,
                    // although loading has already been switched off. A missing serviceData gives
                    // a null staff name and a duration of 0.
                    activity?.let { context ->
                        val checkoutDetails = CheckoutDetails(
                            checkoutType = CheckoutType.APPOINTMENT,
                            appointment =
                            value.cart.toAppointment(
                                pendingViewModel.serviceData?.staffName,
                                pendingViewModel.serviceData?.duration ?: 0
                            ),
                            region = ScreenId.appointmentSummary
                        )
                        val intent =
                            CheckoutActivity.createIntent(context, checkoutDetails)
                        checkoutLauncher.launch(intent)
                    }
                } else {
                    Toast.makeText(requireContext(), getString(R.string.checkout_error), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }

        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle rather than to
            // window detachment, so the UI survives the view being detached while the fragment is
            // still alive.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                theme {
                    // Remembered so the same scaffold state is kept across recompositions.
                    val scaffoldState = rememberScaffoldState()
                    AppointmentSummaryLayout(
                        scaffoldState,
                        toolbar = {
                            appointmentSummaryToolbar {
                                // Navigates up through the helper, which is given both the nav
                                // controller and the activity.
                                NavigationHelper.navigateUp(findNavController(), requireActivity())
                            }
                        },
                        content = { _ ->
                            pendingViewModel.serviceData?.let { data ->
                                val state by summaryViewModel.viewState.collectAsState()

                                // The clicked item is the key for three lookups: its pricing
                                // options, its passes and its display name. The same key is sent
                                // back with the picked option's id in selectOption.
                                AppointmentSummaryView(
                                    state,
                                    data.user,
                                    onPricingOptionClick = {
                                        this@AppointmentSummaryFragment.showPricingOptionBottomSheet(
                                            summaryViewModel.getPricingOptions(it),
                                            summaryViewModel.getPassOptions(it),
                                            summaryViewModel.getCartItemName(it)
                                        ) { option ->
                                            summaryViewModel.selectOption(
                                                it,
                                                option.id
                                            )
                                        }
                                    },
                                    onNotesClick = {
                                        val data = (state as? SummaryLoadState.ReadySummaryState)?.data
                                        val note =
                                            (data?.note as? NoteViewState.ReadyNoteState)?.note ?: ""
                                        this@AppointmentSummaryFragment.showAddNoteBottomSheet(note
                                        ) {
                                            // The sheet is prefilled with the saved note only when
                                            // the state is ReadySummaryState and its note is
                                            // ReadyNoteState; otherwise it opens with no prior
                                            // text. The state is the value read during the latest
                                            // composition.
                                            summaryViewModel.saveNote(it)
                                        }
                                    }
                                ) { reload() }
                            }
                        }
                    )
                }
            }
        }
    }
}


/**
 * Configurable Scaffold layout for Appointment Summary.
 *
 * @param scaffoldState The scaffold state of the Scaffold
 * @param toolbar Top bar composable
 * @param content Main content composable, receives paddingValues
 */
@Composable
internal fun AppointmentSummaryLayout(
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    toolbar: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit = {}
) {
    // The scaffold's inner padding is applied once by the Box. The same values are also passed to
    // content, which the fragment ignores, so they are not applied twice there.
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = toolbar
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            content(paddingValues)
        }
    }
}

/**
 * Convenience function to show the pricing options bottom sheet.
 * Logs the screen view and each item click before forwarding it to [onItemClick].
 */
internal fun Fragment.showPricingOptionBottomSheet(
    pricingOptionsList: List<PricingOptionViewData>,
    myPassesList: List<PricingOptionViewData>,
    cartItemType: String?,
    onItemClick: (PricingOptionClickEvent) -> Unit,
) {
    // A public entry point that delegates to the private version, which adds the analytics
    // logging.
    showPricingOptionBottomSheetWithBreadcrumbs(
        pricingOptionsList,
        myPassesList,
        cartItemType,
        onItemClick
    )
}

private fun Fragment.showPricingOptionBottomSheetWithBreadcrumbs(
    pricingOptionsList: List<PricingOptionViewData>,
    myPassesList: List<PricingOptionViewData>,
    cartItemType: String?,
    onItemClick: (PricingOptionClickEvent) -> Unit,
) {
    // Logged before the sheet is shown. The item type parameter is attached only when cartItemType
    // is non-null; otherwise no parameter map is sent.
    trackScreenViewEvent(
        ScreenViews.selectPassPricingOption,
        EventName.appointmentBooking,
        ScreenId.appointmentSummary,
        cartItemType?.let { mapOf(ParamKey.itemType to it) }
    )
    // Every tap is recorded as an interaction breadcrumb with its pass, pricing option and
    // single-session flags before the caller's handler runs, so the log entry comes first even if
    // the handler fails.
    showServicesBottomSheet(
        pricingOptionsList = pricingOptionsList,
        myPassesList = myPassesList,
        onItemClick = { clickEvent ->
            trackPassPurchase(
                NewRelicLog.BreadcrumbType.INTERACTION,
                ScreenId.appointmentSummary,
                ActionName.tap,
                clickEvent.isPass,
                clickEvent.isPricingOption,
                clickEvent.isSingleSession
            )
            onItemClick(clickEvent)
        }
    )
}

/** The summary's frame with its top bar and no content. */
@Preview
@Composable
private fun AppointmentSummaryLayoutPreview() {
    // Shows only the frame and toolbar, because the content parameter keeps its empty default.
    AppointmentSummaryLayout(toolbar = { appointmentSummaryToolbar() })
}
