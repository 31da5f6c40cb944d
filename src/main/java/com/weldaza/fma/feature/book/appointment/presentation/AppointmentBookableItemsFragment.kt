/*
 * Shows an appointment's bookable times day by day in a Compose screen, with a horizontal
 * calendar, a date picker and a staff filter. The fragment wires four view models together. The
 * times view model loads and caches items per date. The filter view model narrows them to the
 * chosen staff. The overlay helper owns the calendar pages and the selected date. The
 * activity-scoped pending-appointment view model carries the chosen staff, start time and service
 * across screens. Tapping an item either opens schedule details, when the add-ons flag is off, or
 * picks a time and starts a cart. The cart result, observed in onCreateView, then routes to the
 * add-ons or details screen.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import app.analytics.AnalyticsConstants
import analytics.AnalyticsTracker.trackScreenView
import app.analytics.trackStaffSelection
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import appointmentmappers.BookableTimesMapper
import app.booking.service.ScheduleResult
import app.checkout.CartResult
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.DatePickerDialog
import com.weldaza.fma.core.compose.StaffPickerData
import com.weldaza.fma.core.compose.StaffPickerDialog
import com.weldaza.fma.core.compose.theme.ThemeWrapper
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.book.FilterDatePickerToolbar
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentBookableTimesViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentFilterViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PendingAppointmentViewModel
import com.weldaza.fma.feature.book.classes.isScrolled
import com.weldaza.fma.feature.common.composables.ComposableOverlayHelper
import com.weldaza.fma.feature.common.composables.HorizontalCalendar
import com.weldaza.fma.feature.common.text.toLocalDate
import com.weldaza.fma.feature.location.util.showAppointmentFilterPicker
import com.weldaza.fma.feature.location.util.showAsBottomSheet
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.model.Staff
import com.weldaza.fma.views.fragments.BaseFragment
import credentials.CredentialsManager
import html.SharedDateFormats
import datetime.DateTimeParser
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import navigation.NavigationHelper
import org.koin.androidx.viewmodel.ext.android.stateViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tracking.AnalyticsEventName

/**
 * Open fragment that observes the view models when its view is created and renders the whole
 * screen in a ComposeView.
 */
open class AppointmentBookableItemsFragment : BaseFragment() {
    /**
     * Set only in navigateToV2 and cleared only by the cartState observer, so a cart result
     * arriving while no time selection is in flight is ignored rather than triggering navigation.
     */
    private var navigatingToV2 = false
    /**
     * The state handle is seeded from the fragment arguments, or an empty bundle when there are
     * none.
     */
    private val bookableTimesViewModel: AppointmentBookableTimesViewModel by stateViewModel(
        state = { arguments ?: Bundle.EMPTY }
    )
    private val filterViewModel: AppointmentFilterViewModel by viewModel()
    /**
     * Fragment-scoped holder of the calendar pages, current page and selected date that the
     * calendar and list both read.
     */
    private val composableOverlayHelper: ComposableOverlayHelper by viewModel()
    /**
     * Activity-scoped so the staff, start time, service data and add-ons set here are still
     * available to the add-ons and details destinations reached afterwards.
     */
    private val pendingAppointmentViewModel: PendingAppointmentViewModel by activityViewModels()

    /**
     * Path used when the add-ons V2 flag is off. Any missing item id, site id or location id is
     * passed to the details destination as 0.
     */
    private fun navigateToBookableTimes(scheduleItem: ScheduleItem) {
        findNavController().navigate(
            AppointmentBookableItemsFragmentDirections.actionToScheduleItemDetails(
                scheduleItem.id?.toLong() ?: 0,
                scheduleItem.location?.siteId?.toLong() ?: 0,
                scheduleItem.location?.id?.toLong() ?: 0,
                "schedule",
                scheduleItem,
                false
            )
        )
    }

    /**
     * Continues only when both a staff member and a start time are known. Otherwise it shows an
     * error toast and changes no state.
     */
    private fun navigateToV2(staff: Staff?, showStaffName: Boolean, startDateTime: String?) {
        if (staff != null && startDateTime != null) {
            navigatingToV2 = true
            // The loading flag is posted before the coroutine starts and is cleared by the
            // cartState observer once a cart result arrives.
            bookableTimesViewModel.postLoading(true)
            // Runs in the fragment's lifecycleScope, so the staff update, start time and cart
            // request happen in this order and stop if the fragment is destroyed.
            lifecycleScope.launch {
                pendingAppointmentViewModel.updateStaff(staff, showStaffName)

                // Despite its name, this holds the selected location's time zone id, which is used
                // to interpret the start time string.
                val locale = CredentialsManager.getInstance(requireContext()).selectedLocationTimeZoneId
                pendingAppointmentViewModel.setStartTime(DateTimeParser.parse(startDateTime, locale))

                // The cart is requested only when service data exists. Any missing location,
                // service, staff or start id is sent as an empty string.
                pendingAppointmentViewModel.serviceData?.let {
                    bookableTimesViewModel.startCart(
                        it.locationStandardIdModel?.id.orEmpty(),
                        it.serviceStandardIdModel?.id.orEmpty(),
                        it.staffStandardIdModel?.id.orEmpty(),
                        it.startTime.orEmpty()
                    )
                }
            }
            return
        }

        showToast(getString(R.string.appointment_info_error_message))
    }

    /**
     * Always filters from the full unfiltered scheduleItemsByDate, so removing staff from the
     * selection brings their items back. Null per-date lists become empty, and the result is
     * stored as a mutable copy before it is posted.
     */
    private fun onStaffFilterChanged(staffSelected: List<StaffMember>) {
        bookableTimesViewModel.filteredItemsByDate =
            filterViewModel.filterScheduleItems(staffSelected, bookableTimesViewModel.scheduleItemsByDate)
                .mapValues { it.value.orEmpty() }.toMutableMap()
        bookableTimesViewModel.postFilteredItems(bookableTimesViewModel.filteredItemsByDate)
        // The "applied" event records how many staff were chosen out of how many were available.
        trackStaffSelection(
            AnalyticsConstants.ScreenId.appointmentTimes,
            AnalyticsEventName.applied,
            filterViewModel.selectedStaffList.size,
            filterViewModel.pendingStaffList.size
        )
    }

    /**
     * Shows the item's times in a bottom sheet. The selection callback receives an index into
     * bookableTimes, and the sheet is dismissed after navigateToV2 is called, whether or not that
     * call managed to start a cart.
     */
    private fun showBookableTimesBottomSheet(scheduleItem: ScheduleItem) {
        showAsBottomSheet { dismiss ->
            val staff = scheduleItem.staff
            BookableTimesList(
                bookableItemsData = BookableTimesMapper.toTimeItems(scheduleItem.bookableTimes),
                onTimeSelected = {
                    val selectedTime = scheduleItem.bookableTimes?.get(it)
                    val startDateTime =
                        if (scheduleItem.bookableTimes != null && selectedTime != null) {
                            // The chosen time's dateTime is turned into the string form that
                            // navigateToV2 later parses back in the location's time zone.
                            SharedDateFormats.format(selectedTime.dateTime)
                        } else {
                            // With no time list or an index that has no entry, a null start time
                            // makes navigateToV2 show the error toast.
                            null
                        }

                    navigateToV2(staff, filterViewModel.selectionEnabled.value ?: false, startDateTime)

                    dismiss()
                },
                staffName = staff?.name
            )
        }
    }

    /**
     * Staff chosen in the picker flow straight into onStaffFilterChanged, which refilters and
     * reposts the items.
     */
    private fun showStaffFilterBottomSheet() {
        showAppointmentFilterPicker(filterViewModel) { selectedStaff ->
            onStaffFilterChanged(selectedStaff)
        }
    }

    /**
     * Overrides the base toast so every message in this screen is shown with the long duration.
     */
    override fun showToast(message: String) {
        Toast.makeText(
            requireContext(),
            message,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Observers are registered against viewLifecycleOwner, so they are removed with the view and
     * registered again if the view is recreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        trackScreenView(
            AnalyticsConstants.ScreenViews.appointmentBookableTimes,
            AnalyticsConstants.Categories.appointments,
            AnalyticsConstants.ScreenId.schedule
        )

        // Add-ons are requested up front so the list is ready when the cart observer decides
        // between the add-ons and details screens.
        if (DevelopmentFlags.APPOINTMENT_ADD_ONS_V2.isEnabled) {
            pendingAppointmentViewModel.fetchAddOns()
        }

        // A StaffAvailable result refreshes the staff offered by the filter and reapplies the
        // current selection to the full items. Loaded and Error results push the current filtered
        // items to the overlay helper. Other results are ignored.
        bookableTimesViewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is ScheduleResult.StaffAvailable -> {
                    filterViewModel.pendingStaffList = it.availableStaffList
                    bookableTimesViewModel.filteredItemsByDate =
                        filterViewModel.filterScheduleItems(
                            filterViewModel.selectedStaffList,
                            bookableTimesViewModel.scheduleItemsByDate
                        ).mapValues { it.value.orEmpty() }.toMutableMap()
                    bookableTimesViewModel.postFilteredItems(
                        bookableTimesViewModel.filteredItemsByDate
                    )
                }

                is ScheduleResult.Loaded, is ScheduleResult.Error -> {
                    composableOverlayHelper.updateScheduleItems(bookableTimesViewModel.filteredItemsByDate)
                }

                else -> {
                    // no-op
                }
            }
        }

        // Only registered when the add-ons V2 flag is on, which matches the only path that sets
        // navigatingToV2.
        if (DevelopmentFlags.APPOINTMENT_ADD_ONS_V2.isEnabled) {
            bookableTimesViewModel.cartState.observe(viewLifecycleOwner) {
                // Acts only when the pair's second value is false and a selection is pending. For
                // example, a pair of a ConsPlatCartResponse and false navigates onward, while any
                // other result with false shows the cart error toast. Both cases clear the pending
                // flag and loading first.
                if (!it.second && navigatingToV2) {
                    navigatingToV2 = false
                    bookableTimesViewModel.postLoading(false)
                    if (it.first is CartResult.ConsPlatCartResponse) {
                        // Keeps add-ons whose staffSpecificationIds include the chosen staff id. A
                        // null add-ons list counts as empty, which sends the user to the details
                        // screen.
                        val serviceIds = pendingAppointmentViewModel.addOns?.filter { it.staffSpecificationIds.contains(pendingAppointmentViewModel.serviceData?.staffStandardIdModel?.id) } ?: emptyList()
                        findNavController().navigate(
                            if (serviceIds.isNotEmpty()) {
                                R.id.action_appointmentBookableItemsFragment_to_appointmentBookableAddOnsFragment
                            } else {
                                R.id.action_appointmentBookableItemsFragment_to_appointmentDetailsFragment
                            }
                        )
                    } else {
                        showToast(getString(R.string.appointment_cart_error_message))
                    }
                }
            }
        }

        // Pages are loaded before the selectedDate observer is attached, so date changes arrive
        // against a prepared calendar.
        composableOverlayHelper.loadPages()

        // scheduleItemsByDate acts as a per-date cache. A date not yet fetched triggers a request,
        // whose result comes back through the state observer. A cached date reuses the already
        // filtered items without a network call.
        composableOverlayHelper.selectedDate.observe(viewLifecycleOwner) { localDate ->
            if (!bookableTimesViewModel.scheduleItemsByDate.containsKey(localDate)) {
                bookableTimesViewModel.requestBookableTimes(localDate)
            } else {
                composableOverlayHelper.updateScheduleItems(bookableTimesViewModel.filteredItemsByDate)
            }
        }

        // DisposeOnViewTreeLifecycleDestroyed keeps the composition alive until the fragment's
        // view lifecycle is destroyed, instead of disposing it when the view is detached.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                ThemeWrapper {
                    val state = rememberScaffoldState()

                    // Starts as null and is handed to the scaffold, which can host custom toolbar
                    // content in it.
                    val toolbarCustomContent = remember {
                        mutableStateOf<(@Composable () -> Unit)?>(null)
                    }

                    val showDatePicker = remember { mutableStateOf(false) }
                    val showStaffPicker = remember { mutableStateOf(false) }

                    // Both values fall back to false until their LiveData has emitted.
                    val showFilter = filterViewModel.filterActive.observeAsState().value ?: false
                    val showStaffName = filterViewModel.selectionEnabled.observeAsState().value ?: false

                    AppointmentBookableTimesScaffold(
                        scaffoldState = state,
                        toolbarCustomContent = toolbarCustomContent,
                        toolbar = {
                            FilterDatePickerToolbar(
                                title = bookableTimesViewModel.sessionType?.name
                                    ?: stringResource(R.string.bookAppointment_bookableTimes_nav_label),
                                showFilter = showFilter,
                                filtersApplied = filterViewModel.selectedStaffCount.observeAsState().value
                                    ?: 0,
                                onBack = {
                                    NavigationHelper.navigateUp(
                                        findNavController(),
                                        requireActivity()
                                    )
                                },
                                onFilterClick = {
                                    if (filterViewModel.pendingStaffList.isNotEmpty()) {
                                        // The picker opens, and the "opened" event is tracked,
                                        // only when staff are available. An empty list shows the
                                        // filter error toast instead.
                                        trackStaffSelection(
                                            AnalyticsConstants.ScreenId.appointmentTimes,
                                            AnalyticsEventName.opened,
                                            filterViewModel.selectedStaffList.size,
                                            filterViewModel.pendingStaffList.size,
                                        )
                                        showStaffFilterBottomSheet()
                                    } else {
                                        showToast(getString(R.string.filter_error_message))
                                    }
                                },
                                onDatePickerClick = {
                                    showDatePicker.value = true
                                    bookableTimesViewModel.trackSelection(AnalyticsEventName.opened)
                                }
                            )
                        },
                        content = {
                            val listState = rememberLazyListState()
                            val scheduleItemsByDate =
                                bookableTimesViewModel.state.observeAsState().value as ScheduleResult

                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(MaterialTheme.colors.surface)
                            ) {
                                Column {
                                    // The calendar bar gets 4dp of elevation once the list has
                                    // scrolled, and 0 at the top.
                                    Surface(elevation = (if (isScrolled(listState)) 4 else 0).dp) {
                                        val pages = composableOverlayHelper.pages.observeAsState().value
                                        val currentPage = composableOverlayHelper.currentPage
                                        // The page count follows the loaded pages and is 0 while
                                        // they are still null.
                                        val pagerState = rememberPagerState(0) { pages?.size ?: 0 }
                                        // Keeps the pager in step with the helper's current page,
                                        // for example after jumpToDate from the date picker.
                                        // Keying the effect on currentPage scrolls once for each
                                        // new target page.
                                        if (currentPage != pagerState.currentPage) {
                                            LaunchedEffect(currentPage) {
                                                pagerState.scrollToPage(composableOverlayHelper.currentPage)
                                            }
                                        }
                                        // A calendar tap updates the page and then the date. The
                                        // date change reaches the selectedDate observer, which
                                        // fetches or reuses that day's items.
                                        HorizontalCalendar(pages, pagerState) { page, date ->
                                            composableOverlayHelper.selectPage(page)
                                            composableOverlayHelper.selectDate(date)
                                            composableOverlayHelper.trackCalendarDateSelected(
                                                AnalyticsConstants.ScreenId.appointmentTimes,
                                                date
                                            )
                                        }
                                    }

                                    // The item callback first fills bookableTimes through the
                                    // mapper. With the flag on, exactly one time skips the sheet
                                    // and goes straight to navigateToV2 with the item's own start
                                    // time. Zero or several times open the bottom sheet. With the
                                    // flag off, the item opens the legacy details screen.
                                    AppointmentBookableItemsView(
                                        Modifier.background(MaterialTheme.colors.surface),
                                        scheduleItemsByDate,
                                        composableOverlayHelper.selectedDate.observeAsState().value,
                                        listState,
                                        CredentialsManager.getInstance(context).selectedLocationTimeZoneId,
                                        showStaffName,
                                        { scheduleItem ->
                                            scheduleItem.bookableTimes = BookableTimesMapper.bookableTimesOf(scheduleItem)
                                            if (DevelopmentFlags.APPOINTMENT_ADD_ONS_V2.isEnabled) {
                                                if (scheduleItem.bookableTimes?.size == 1) {
                                                    navigateToV2(
                                                        scheduleItem.staff,
                                                        showStaffName,
                                                        scheduleItem.startDateTimeString
                                                    )
                                                } else {
                                                    showBookableTimesBottomSheet(scheduleItem)
                                                }
                                            } else {
                                                navigateToBookableTimes(scheduleItem)
                                            }
                                        }
                                    ) {
                                        // The trailing callback asks again for times on the
                                        // currently selected date, which can be null if no date
                                        // has been chosen yet.
                                        bookableTimesViewModel.requestBookableTimes(composableOverlayHelper.selectedDate.value)
                                    }

                                    // The dialog stays open until dismissed. A chosen date is
                                    // handled by onDateSelected, which moves the calendar.
                                    if (showDatePicker.value) {
                                        DatePickerDialog(
                                            selectedDateTime = composableOverlayHelper.selectedDate.value,
                                            onDateChanged = { newDate ->
                                                onDateSelected(newDate)
                                            },
                                            onDismissClicked = {
                                                showDatePicker.value = false
                                            }
                                        )
                                    }

                                    if (showStaffPicker.value) {
                                        // A fresh picker data object is built and filled with the
                                        // available and selected staff on each recomposition while
                                        // the dialog is open.
                                        val staffPickerData = StaffPickerData()
                                        staffPickerData.clear()
                                        staffPickerData.setAvailableStaff(filterViewModel.pendingStaffList)
                                        staffPickerData.setSelectedStaff(filterViewModel.selectedStaffList)
                                        StaffPickerDialog(
                                            staffPickerData = staffPickerData,
                                            onStaffSelectionChanged = { newStaff ->
                                                onStaffFilterChanged(newStaff)
                                            },
                                            onDismissClicked = {
                                                showStaffPicker.value = false
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Expects a "yyyy-MM-dd'T'HH:mm:ss" string and keeps only its date part. When toLocalDate
     * returns null, the calendar jumps to today instead. The date that was actually applied is
     * then tracked.
     */
    private fun onDateSelected(newDate: String) {
        val date = newDate.toLocalDate(
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
        ) ?: LocalDate.now()
        composableOverlayHelper.jumpToDate(date)
        bookableTimesViewModel.trackSelection(AnalyticsEventName.applied, date)
    }
}
