/*
 * Loads bookable appointment times for one session type over a date window and publishes the
 * outcome through a ScheduleResult LiveData. requestBookableTimes posts a loading state, works out
 * the window and, in a coroutine, fetches the staff list and the bookable times at the same time.
 * The staff list is fetched only while staffListState is not Ready. With staff ready and times
 * available, it groups schedule items by local date and merges them into scheduleItemsByDate, then
 * posts the available staff. The remaining methods publish filtered days, send schedule analytics
 * and reinitialize the shared cart.
 */
package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import app.analytics.AnalyticsConstants
import app.analytics.trackScheduleDay
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toLowerCase
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.checkout.CartInitialization.ConsPlatInitializeAppointmentCart
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetBookableTimes
import app.booking.service.BookableTimesResult
import app.booking.service.ScheduleResult
import com.weldaza.fma.feature.book.appointment.domain.model.StaffListUIState
import com.weldaza.fma.feature.book.classes.ClassListUtils
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.feature.staff.domain.interactor.GetStaffForAppointmentType
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.util.firstDayOfWeek
import com.weldaza.fma.util.lastDayOfWeek
import com.weldaza.fma.util.toMidnight
import com.weldaza.fma.util.toStart
import formatting.isoDateTimeFormatter
import java.time.LocalDate
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import appointmentmappers.BookableTimesMapper
import request.BookableTimesRequest
import result.AppointmentResult

/**
 * defaultDispatcher runs the loading coroutine; savedStateHandle is read once, at construction,
 * for sessionType.
 */
class AppointmentBookableTimesViewModel(
    savedStateHandle: SavedStateHandle,
    private val getStaffForAppointmentType: GetStaffForAppointmentType,
    private val getBookableTimes: GetBookableTimes,
    private val getSiteSettings: GetSiteSettings,
    private val cartRepository: CartViewModel,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

    companion object

    /**
     * Every request posts an Error without fetching anything when this is null or its id is 0.
     */
    val sessionType: SessionType? = savedStateHandle["sessionType"]
    val cartState = cartRepository.cartState

    /**
     * Empty is both the initial value and the loading marker posted by postLoading(true).
     */
    private val mutableState = MutableLiveData<ScheduleResult>(ScheduleResult.Empty)
    val state: LiveData<ScheduleResult> = mutableState

    /**
     * Day-keyed cache that builds up across requests. fillMissingDays and mergeItems write to it,
     * and the schedule items themselves are read from here rather than from state.
     */
    val scheduleItemsByDate = mutableMapOf<LocalDate, List<ScheduleItem>>()
    var filteredItemsByDate = mutableMapOf<LocalDate, List<ScheduleItem>>()
    /**
     * Starts as Loading, so the first request fetches staff. A failed fetch sets it to Initial so
     * the next request retries, and Ready stops further fetches.
     */
    private var staffListState: StaffListUIState = StaffListUIState.Loading

    /**
     * Days present in newList replace the whole day in target, and every other day is left alone.
     * Example: target {Mon:[a], Tue:[b]} merged with {Tue:[c], Wed:[]} gives {Mon:[a], Tue:[c],
     * Wed:[]}.
     */
    private fun mergeItems(
        target: MutableMap<LocalDate, List<ScheduleItem>>,
        newList: Map<LocalDate, List<ScheduleItem>>
    ) {
        newList.entries.forEach {
            if (target.containsKey(it.key)) {
                target.replace(it.key, it.value)
            } else {
                target[it.key] = it.value
            }
        }
    }

    /**
     * postValue lets the screen publish its own filtered view of the days from any thread.
     */
    fun postFilteredItems(filteredItems: Map<LocalDate, List<ScheduleItem>>) {
        mutableState.postValue(
            ScheduleResult.Loaded(filteredItems)
        )
    }

    fun requestBookableTimes(selectedDate: LocalDate?) {
        postLoading(true)
        // The staff list is fetched again unless it has already been loaded
        val shouldFetchStaffList = staffListState.let {
            it is StaffListUIState.Loading || it == StaffListUIState.Initial
        }
        // When today is selected, the window runs from today to the end of the following week:
        // endDate steps one day past this week's last day and takes that week's last day. Any
        // other date gives its whole week. A null date gives today through the end of this week.
        val isOnCurrentDate = selectedDate == LocalDate.now()
        val startDate = (
                if (isOnCurrentDate) selectedDate else selectedDate?.firstDayOfWeek()
                ) ?: LocalDate.now()

        val endDate = if (isOnCurrentDate) {
            startDate.lastDayOfWeek().plusDays(1).lastDayOfWeek()
        } else {
            startDate.lastDayOfWeek()
        }

        // Runs on the calling thread before the coroutine starts, using the same window as the
        // request.
        ClassListUtils.fillMissingDays(scheduleItemsByDate, startDate, endDate)

        viewModelScope.launch(defaultDispatcher) {
            // This check runs inside the coroutine, after the loading state has already been
            // posted.
            if (sessionType == null || sessionType.id == 0) {
                mutableState.postValue(ScheduleResult.Error("Session type not available"))
                return@launch
            }
            // Both deferreds are started before either is awaited, so the two calls overlap. Null
            // means the staff list was not requested, and it falls through to the else branch
            // below.
            val getAppointmentsDef = async {
                if (shouldFetchStaffList) getStaffForAppointmentType(sessionType.id) else null
            }

            val getBookableTimesDef = async {
                val params = BookableTimesRequest(
                    sessionType,
                    startDate.toStart()
                        .format(isoDateTimeFormatter),
                    endDate.toMidnight()
                        .format(isoDateTimeFormatter)
                )
                getBookableTimes(params)
            }
            val staffResult = getAppointmentsDef.await()
            // wait for the result
            val bookableResults = getBookableTimesDef.await()
            when (staffResult) {
                is AppointmentResult.Success -> {
                    staffListState = StaffListUIState.Ready(staffResult.staffMembers)
                }
                is AppointmentResult.Failure -> {
                    staffListState = StaffListUIState.Initial
                }
                else -> {
                    // the staff list was not requested, so the current state is kept
                }
            }
            // check staff result state after call
            when (staffListState) {
                is StaffListUIState.Loading, StaffListUIState.Initial -> {
                    // Reached when the staff fetch failed or returned neither Success nor Failure.
                    // No times are shown without a staff list to map them against.
                    mutableState.postValue(ScheduleResult.Error())
                    return@launch
                }
                is StaffListUIState.Ready -> {
                    // An explicit cast is needed because staffListState is a mutable property,
                    // which Kotlin will not smart-cast.
                    val currentStaffList = (staffListState as StaffListUIState.Ready).staffList
                    val availableStaff: List<StaffMember>
                    when (bookableResults) {
                        is BookableTimesResult.Available -> {
                            // Hidden staff are dropped, and the rest are ordered by lower-cased
                            // name in the current locale.
                            availableStaff = BookableTimesMapper.mapAvailableStaff(
                                bookableResults.response,
                                currentStaffList
                            )
                                .filter { !it.isHidden }
                                .sortedBy { it.name.toLowerCase(Locale.current) }
                            // The site time zone is passed to the mapper for the items' local
                            // start times, which then drive the sorting and day grouping.
                            val siteSettings = getSiteSettings()
                            val bookableItems = BookableTimesMapper.mapScheduleItems(
                                bookableResults.response,
                                sessionType,
                                currentStaffList,
                                siteSettings.timeZone
                            ).sortedBy { it.localStartDateTime }
                            val groupedBookableItems = mutableMapOf<LocalDate, MutableList<ScheduleItem>>()
                            bookableItems.forEach { scheduleItem ->
                                // items without a start time are grouped under today
                                val date = scheduleItem.localStartDateTime?.toLocalDate() ?: LocalDate.now()
                                groupedBookableItems.getOrPut(date, { mutableListOf<ScheduleItem>() }).add(scheduleItem)
                            }
                            // Every day in the window gets an entry, even without slots, so the
                            // merge overwrites stale cached days with empty lists.
                            var rangeDay = startDate
                            while (!rangeDay.isAfter(endDate)) {
                                groupedBookableItems.getOrPut(rangeDay, { mutableListOf<ScheduleItem>() })
                                rangeDay = rangeDay.plusDays(1)
                            }
                            // Merging replaces whole days and never clears dates outside the
                            // requested range, so earlier weeks stay in scheduleItemsByDate across
                            // requests.
                            withContext(Dispatchers.Main) {
                                // Switches to Main so the plain, unsynchronized map is changed on
                                // a single thread.
                                mergeItems(scheduleItemsByDate, groupedBookableItems)
                            }

                        }
                        is BookableTimesResult.Unavailable -> {
                            // Only the enum name of the reason is passed on as the error message.
                            mutableState.postValue(
                                ScheduleResult.Error(
                                    bookableResults.reason
                                        .name
                                )
                            )
                            return@launch
                        }
                        is BookableTimesResult.Error -> {
                            mutableState.postValue(ScheduleResult.Error(bookableResults.message))
                            return@launch
                        }
                    }
                    // Only the Available branch reaches here; the posted value carries staff only,
                    // and the days stay in scheduleItemsByDate.
                    mutableState.postValue(
                        ScheduleResult.StaffAvailable(availableStaff)
                    )
                }
            }
        }
    }

    fun trackSelection(
        status: String,
        dateSelected: LocalDate? = null
    ) {
        val screenId = AnalyticsConstants.ScreenId.appointmentTimes
        val screenView = AnalyticsConstants.ScreenViews.menu.screen
        // Offset in days of the year from today, e.g. selected day 64 with today 61 gives 3; null
        // when no date is given.
        val dayOfYear = dateSelected?.let {
            dateSelected.dayOfYear - LocalDate.now().dayOfYear
        }
        trackScheduleDay(
            screenId,
            screenView,
            status,
            dayOfYear,
            dateSelected?.dayOfWeek?.name
                ?.toLowerCase(Locale.current)
        )
    }

    /**
     * Passing false publishes filteredItemsByDate as Loaded, whatever it currently holds.
     */
    fun postLoading(isLoading: Boolean) {
        mutableState.postValue(if (isLoading) ScheduleResult.Empty else ScheduleResult.Loaded(filteredItemsByDate))
    }

    fun startCart(
        locationStandardId: String,
        appointmentTypeStandardId: String,
        staffStandardId: String,
        startTime: String
    ) {
        // Runs on viewModelScope's default dispatcher; no result is reported back from here, and
        // any outcome shows up through cartState.
        viewModelScope.launch {
            cartRepository.reinitializeCart(
                ConsPlatInitializeAppointmentCart(
                    locationStandardId,
                    appointmentTypeStandardId,
                    staffStandardId,
                    startTime
                )
            )
        }
    }
}
