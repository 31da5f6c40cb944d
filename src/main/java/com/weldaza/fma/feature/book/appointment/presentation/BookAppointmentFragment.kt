/*
 * Shows a tab's appointment services and opens the booking steps for the one tapped. The fragment
 * gives the tab's service ids to BookAppointmentViewModel once and makes sure the shared
 * UserViewModel has loaded its users. It then draws servicesLiveData through ServiceTypeList and
 * ServiceRow. A tap stores the service as pending in the view model before the sheet opens,
 * because the sheet reads pendingServiceLiveData. The sheet's primary button reads
 * pendingServiceData back and navigates with the user picked in the sheet. The private nonNull
 * extension keeps the sheet's user LiveData from ever receiving null.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import androidx.navigation.fragment.findNavController
import app.service.viewdata.ServiceItemViewData
import app.service.viewdata.ServiceListState
import app.service.viewdata.ServiceSelectionBottomSheetViewData
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.theme.ThemeWrapper
import com.weldaza.fma.feature.book.BookFragmentDirections
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.BookAppointmentViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.location.util.showServiceSelectionBottomSheet
import com.weldaza.fma.views.fragments.BaseFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The appointments page of the Book tab: the site's appointment services grouped by type. A
 * service opens its selection sheet with its price; going on from the sheet starts the booking
 * steps (SelectAppointmentActivity) for it, for the user picked in the sheet.
 */
class BookAppointmentFragment : BaseFragment() {

    /**
     * Scoped to this fragment, while userViewModel is shared with the host activity, so the users
     * and the selection outlive this page.
     */
    private val viewModel: BookAppointmentViewModel by viewModel()
    private val userViewModel: UserViewModel by sharedViewModel()

    /** The services of this page's tab (see BookingTabsAdapter); empty for all of them. */
    private val serviceIds: List<Int>
        get() = arguments?.getString("ScheduleMainAbstract.ARG_PROGRAM_IDS").orEmpty()
            .split(",").mapNotNull { it.trim().toIntOrNull() }

    /**
     * The guard keeps a recreated view from resetting ids the view model already holds. serviceIds
     * parses the argument: " 3, 7,abc" gives [3, 7], and a missing argument gives "", which splits
     * to [""] and ends as an empty list.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The services are fetched once the site's settings are in, by then with the tab's ids.
        if (viewModel.serviceIds == null) viewModel.serviceIds = serviceIds
        // The sheet goes on only for a known user, so the users are loaded once here.
        if (userViewModel.userLoaded.value != true) userViewModel.initialize()

        // Compose content is hosted in a plain View, so the fragment returns no XML layout.
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view rather than the fragment, so
            // returning from the back stack builds it again.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ThemeWrapper {
                    // Starting from the loading state means the first frame shows progress before
                    // the LiveData has emitted.
                    val state = viewModel.servicesLiveData.observeAsState(ServiceListState.LoadingServiceListState)
                    // durationEnabled is read when the composition runs and passed down to every
                    // row.
                    ServiceTypeList(state.value, viewModel.durationEnabled) { onServiceClick(it) }
                }
            }
        }
    }

    /**
     * The order matters: the pending service is set before the sheet is built on
     * pendingServiceLiveData. The users list is a snapshot taken at tap time, so it is empty if
     * the users have not loaded yet. hasRelatedUsers is true only with two or more users.
     */
    private fun onServiceClick(item: ServiceItemViewData) {
        viewModel.setPendingService(item)
        val users = userViewModel.users.value.orEmpty()
        // A null pending value is mapped to an empty ServiceSelectionBottomSheetViewData, so the
        // sheet always has something to draw.
        showServiceSelectionBottomSheet(
            viewData = viewModel.pendingServiceLiveData.map { it ?: ServiceSelectionBottomSheetViewData() },
            user = userViewModel.userState.nonNull(),
            users = users,
            hasRelatedUsers = users.size > 1,
            showDuration = viewModel.durationEnabled,
            onUserSelected = { userId -> userViewModel.selectUser(userId) },
            onPrimaryButtonClick = { startBooking() },
        )
    }

    /** Opens the booking steps for the service picked, once its standard id is known. */
    private fun startBooking() {
        // Without pending data the primary button does nothing.
        val pending = viewModel.pendingServiceData ?: return
        // The user selected in the sheet wins. The pending data's own user is kept only while no
        // user state exists.
        val data = pending.copy(user = userViewModel.userState.value ?: pending.user)
        // The copied data, not the view model's instance, is what the booking steps receive.
        findNavController().navigate(BookFragmentDirections.toSelectAppointmentActivity(data))
    }
}

// The sheet takes the selected user only once there is one.
private fun LiveData<UserIdentityState?>.nonNull(): LiveData<UserIdentityState> =
    MediatorLiveData<UserIdentityState>().also { result ->
        result.addSource(this) { user -> user?.let { result.value = it } }
    }

/**
 * Draws the service list, an empty message or a spinner, centred on a full-size surface.
 */
@Composable
private fun ServiceTypeList(
    state: ServiceListState,
    showDuration: Boolean,
    onServiceClick: (ServiceItemViewData) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.surface),
    ) {
        // Any state that is neither Ready nor Empty falls to the spinner, including the initial
        // loading state.
        when (state) {
            is ServiceListState.Ready -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Each service type adds one header item followed by its services as separate lazy
                // items, all in one flat column.
                state.list.forEach { type ->
                    item {
                        Text(
                            text = type.headerText,
                            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp),
                            style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.SemiBold),
                        )
                    }
                    // Items carry no keys, so the rows are identified by position.
                    items(type.items) { service ->
                        ServiceRow(service, showDuration) { onServiceClick(service) }
                    }
                }
            }
            // A failed fetch ends empty; the loading state is posted while a fetch starts.
            ServiceListState.EmptyServiceListState ->
                Text(stringResource(R.string.hba_session_types_none), Modifier.align(Alignment.Center))
            else -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}

/**
 * A full-width tappable row showing the name, an optional duration line and a divider.
 */
@Composable
private fun ServiceRow(service: ServiceItemViewData, showDuration: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(text = service.name, style = MaterialTheme.typography.body1)
            // A duration of zero or less hides the line even when durations are enabled.
            if (showDuration && service.defaultDuration > 0) {
                // The duration serves both as the plural count and as the format argument. For
                // example, 45 picks the plural form for 45 and prints 45.
                Text(
                    text = pluralStringResource(R.plurals.duration, service.defaultDuration, service.defaultDuration),
                    style = MaterialTheme.typography.body2,
                )
            }
        }
        // The divider follows every row, the last one included.
        ListItemDivider()
    }
}
