/*
 * Loads one class by id and site, keeps it in ClassDetails.classEntity, and drives everything else
 * from that single LiveData. An observer registered in init rebinds the header, user, staff,
 * description and location sections on each non-null class, and the layout flags are mapped from
 * it. BookingActions decides whether the action takes a spot or the waitlist, books it and reloads
 * the class; CalendarEvents loads the device calendars for adding the class. load must run first,
 * since booking reloads with the ids it stores and adding to a calendar needs a loaded class.
 * Failures from every path go to errors.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.data.repository.ClassRepository
import com.weldaza.fma.core.domain.Attendee
import com.weldaza.fma.core.domain.BookabilityState
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ClassPaymentStatusType
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.core.domain.UserCalendarEntity
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass.ClassBookingResult
import com.weldaza.fma.feature.book.domain.interactor.ClassListInteractor
import com.weldaza.fma.feature.book.domain.interactor.AddClassesToCalendar
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetClassSettings
import com.weldaza.fma.feature.empty.presentation.viewmodel.EmptyScreenViewModel
import com.weldaza.fma.R
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * The class detail screen: the class as the schedule service has it now, booking it (a spot, or the
 * waitlist once it is full), whether booking needs a payment, and adding it to a device calendar.
 */
class ClassDetailViewModel(
    private val getClassDetails: GetClassDetails,
    private val addClientToClass: AddClientToClass,
    private val classRepository: ClassRepository,
    private val classListInteractor: ClassListInteractor,
    private val getClassSettings: GetClassSettings,
    private val addClassesToCalendar: AddClassesToCalendar,
) : ViewModel() {

    /**
     * Inner-class helpers that share this view model's state and scope; each is reached through
     * the matching function below.
     */
    private val classDetails = ClassDetails()
    private val bookingActions = BookingActions()
    private val calendarEvents = CalendarEvents()

    /**
     * Both load and book raise this and clear it in finally, so a failure never leaves the spinner
     * on.
     */
    private val mutableIsLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = mutableIsLoading

    /** Failures to show, once each. */
    val errors = SingleLiveEvent<Throwable>()

    /** Number of calendar events written by the last add-to-calendar, once each. */
    val addedToCalendar = SingleLiveEvent<Int>()

    /**
     * Filled by the payment-status flow in load, and set to PaymentRequired when a booking answers
     * so; requiresPayment reads it.
     */
    private var paymentStatus: ClassPaymentStatusType? = null
    private var switchAndBookShown = false
    /**
     * Kept from the last load so that a booking can reload the same class.
     */
    private var classId: Long = 0
    private var siteId: Long = 0

    fun classDetails(): ClassDetails = classDetails

    fun bookingActions(): BookingActions = bookingActions

    fun calendarEvents(): CalendarEvents = calendarEvents

    /** The class's staff section: its teacher and assistants, under the gym's class settings. */
    val classStaffViewModel = ClassStaffViewModel()

    /** The client's section: what booking the class shown would do for them. */
    val classUserViewModel = ClassUserViewModel()

    /** The description section: the class's own description. */
    val classDescriptionViewModel = ClassDescriptionViewModel()

    /** The location section: where the class meets. */
    val classLocationViewModel = ClassLocationViewModel()

    /** The header section: the class's name and when it meets. */
    val classHeaderViewModel = ClassHeaderViewModel()

    /** The spot-reservation card. */
    val classDetailStateHolder = ClassDetailStateHolder()

    /** What the screen shows when the class could not be loaded. */
    val emptyScreenViewModel = EmptyScreenViewModel()

    // What the data-bound class detail layout (layout/fragment_class_detail) shows of the state above
    // (its binding takes some of these as MediatorLiveData).
    private val loadFailed = MutableLiveData(false)
    val loadingVisible: LiveData<Boolean> = mutableIsLoading
    /**
     * Content shows once any class has loaded; a later failed reload keeps it, because the class
     * is not cleared.
     */
    val contentVisible: LiveData<Boolean> = classDetails.classEntity.map { it != null }
    val headerLayoutVisible: LiveData<Boolean> = contentVisible
    val emptyScreenVisible: LiveData<Boolean> = loadFailed
    val messageTextRes: LiveData<Int> = MediatorLiveData(R.string.class_status_unavailable)
    val descriptionVisible: LiveData<Boolean> = classDescriptionViewModel.descriptionVisible
    val staffVisible: LiveData<Boolean> = classDetails.classEntity.map { it?.instructor != null }
    val locationVisible: LiveData<Boolean> = classLocationViewModel.locationName.map { !it.isNullOrBlank() }
    val spotReservationVisible: LiveData<Boolean> = classDetailStateHolder.state.map { it != null }
    /**
     * The button shows only when bookAction has an answer, so a class that is not open to the
     * client hides it.
     */
    val actionButtonVisible: LiveData<Boolean> = classDetails.classEntity.map { bookingActions.bookAction(it) != null }
    // Set from the start: the layout reads the text before the class has loaded.
    val actionButtonTextRes: LiveData<Int> = MediatorLiveData(R.string.class_action_book).apply {
        addSource(classDetails.classEntity) {
            // true from bookAction gives the waitlist label; false and null both give the book
            // label, though null also hides the button.
            value = if (bookingActions.bookAction(it) == true) R.string.class_action_waitlist else R.string.class_action_book
        }
    }
    val useActionButtonText: LiveData<Boolean> = MediatorLiveData(false)
    val actionButtonText: LiveData<String> = MutableLiveData()
    val actionButtonIconRes: LiveData<Int?> = MediatorLiveData<Int?>()
    val secondaryButtonVisible: LiveData<Boolean> = contentVisible
    val secondaryButtonTextRes: LiveData<Int> = MediatorLiveData(R.string.add_to_calendar_button)

    /** The header with the location (and the staff with the assistants) for a class with assistants. */
    fun isHeaderV2Enabled(): Boolean = classDetails.classEntity.value?.assistants?.isNotEmpty() == true

    /**
     * Does nothing when no class is loaded or bookAction gives null.
     */
    fun onActionButtonClicked() = bookingActions.book()

    /** Loads the device calendars the class can be added to. */
    fun onSecondaryButtonClicked() = calendarEvents.refresh()

    /** The sections follow the class shown. */
    private val sections = Observer<ClassEntity?> { classEntity ->
        classEntity ?: return@Observer
        // Only a DateTimeRange has a start time, so any other schedule span leaves the header time
        // null; the format is the locale's medium date with a short time.
        classHeaderViewModel.bind(
            classEntity.name,
            (classEntity.dateTime as? ScheduleSpan.DateTimeRange)?.startDateTime
                ?.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)),
        )
        classUserViewModel.setEntity(classEntity)
        classStaffViewModel.setStaffAndAssistants(classEntity.instructor, classEntity.assistants)
        // The class name doubles as the description section's subtitle.
        classDescriptionViewModel.bind(classEntity.name, classEntity.description)
        val location = classEntity.location
        // Address, city and state become one line in ClassLocationViewModel.bind, which drops
        // blank parts.
        classLocationViewModel.bind(location.locationName, location.address.address, location.address.city, location.address.stateProvince)
    }

    init {
        // Runs for the life of the view model, passing each settings value to the staff section.
        viewModelScope.launch {
            getClassSettings().catch { /* no gym selected yet: the staff section waits for one */ }
                .collect { classStaffViewModel.setEntity(it) }
        }
        // observeForever needs no lifecycle owner, which this view model lacks; the matching
        // removeObserver in onCleared keeps the observer from outliving it.
        classDetails.classEntity.observeForever(sections)
    }

    override fun onCleared() {
        classDetails.classEntity.removeObserver(sections)
    }

    /** True when the client holds nothing that pays for this class. */
    fun requiresPayment(): Boolean = paymentStatus == ClassPaymentStatusType.PaymentRequired

    /** Loads the class [classId] of the site [siteId]; a reload keeps the class shown until it answers. */
    fun load(classId: Long, siteId: Long) {
        this.classId = classId
        this.siteId = siteId
        // Set before the launch so the spinner shows at once.
        mutableIsLoading.value = true
        viewModelScope.launch {
            try {
                classDetails.classEntity.value = getClassDetails(GetClassDetails.Request(classId, siteId))
                loadFailed.value = false
            } catch (e: Exception) {
                // The empty screen shows only when there is no class at all, so a failed first
                // load shows it and a failed reload does not.
                loadFailed.value = classDetails.classEntity.value == null
                errors.value = e
            } finally {
                mutableIsLoading.value = false
            }
        }
        // Runs beside the class load, so the payment status can arrive before or after the class.
        viewModelScope.launch {
            classRepository.fetchClassPaymentStatus(classId, siteId)
                .catch { /* a signed-out client has no payment status */ }
                .collect { paymentStatus = it }
        }
    }

    /** Back from a web page opened from this class (e.g. a purchase): the class may have changed. */
    fun onCustomTabHidden(classId: Long, siteId: Long, locationId: Long) {
        // A plain reload, which also refreshes the payment status.
        load(classId, siteId)
    }

    /** The prompt to switch to a family member and book was shown. */
    fun onSwitchAndBookShown() {
        switchAndBookShown = true
    }

    /** Adds the class shown to the calendar [calendarId]. */
    fun addToCalendar(calendarId: Long, userFirstName: String = "") {
        // Nothing happens if no class is loaded; on success addedToCalendar gets the number of
        // entries AddClassesToCalendar returns for this single class.
        val classEntity = classDetails.classEntity.value ?: return
        viewModelScope.launch {
            try {
                addedToCalendar.value = addClassesToCalendar(AddClassesToCalendar.Request(calendarId, listOf(classEntity), userFirstName)).size
            } catch (e: Exception) {
                errors.value = e
            }
        }
    }

    /** The class and what the screen shows of it. */
    inner class ClassDetails {
        /**
         * Everything in this view model maps or observes this value, and it starts with no value.
         */
        val classEntity = MutableLiveData<ClassEntity?>()

        /** The instructor: the assigned staff member, a stand-in or a substitute; null for none. */
        fun staff(): LiveData<StaffMember?> = classEntity.map { classEntity ->
            when (val instructor = classEntity?.instructor) {
                is Attendee.AssignedStaffState -> instructor.staff
                is Attendee.FallbackStaffState -> instructor.staff
                is Attendee.GuestAttendee -> instructor.staff
                else -> null
            }
        }
    }

    /** Booking the class and the confirmation that follows. */
    inner class BookingActions {
        /**
         * Null while no outcome is pending; dismissConfirmation clears it.
         */
        private val mutableConfirmation = MutableLiveData<ClassBookingResult?>()

        /** The outcome of the last booking until it is dismissed. */
        val confirmation: LiveData<ClassBookingResult?> = mutableConfirmation

        /**
         * What booking the class shown would do: take a spot (false), join its waitlist (true), or
         * nothing (null) when the class is not open to the client.
         */
        fun bookAction(classEntity: ClassEntity? = classDetails.classEntity.value): Boolean? {
            classEntity ?: return null
            // A class that is not bookable gives null whatever its state. Otherwise an Available
            // class gives false (take a spot), a class under BookingLimits gives true (waitlist),
            // and any other state gives null.
            if (!classEntity.isBookable()) return null
            return when (classEntity.bookabilityState) {
                BookabilityState.Available -> false
                is BookabilityState.BookingLimits -> true
                else -> null
            }
        }

        /** Books the class shown (or its waitlist), then reloads it to show the client's place. */
        fun book() {
            val classEntity = classDetails.classEntity.value ?: return
            // The waitlist flag comes from bookAction at the moment of the tap, so the request
            // matches the label the button shows.
            val isWaitlisting = bookAction(classEntity) ?: return
            mutableIsLoading.value = true
            viewModelScope.launch {
                try {
                    val result = addClientToClass(AddClientToClass.Request(classEntity.id, isWaitlisting))
                    // A PaymentRequired answer makes requiresPayment true even before the
                    // payment-status flow reports it.
                    if (result == ClassBookingResult.PaymentRequired) paymentStatus = ClassPaymentStatusType.PaymentRequired
                    mutableConfirmation.value = result
                    // The reload runs after the confirmation is set, so if the reload fails the
                    // error is reported but the confirmation stays.
                    classDetails.classEntity.value = getClassDetails(GetClassDetails.Request(classId, siteId))
                } catch (e: Exception) {
                    errors.value = e
                } finally {
                    mutableIsLoading.value = false
                }
            }
        }

        fun dismissConfirmation() {
            mutableConfirmation.value = null
        }
    }

    /** The device calendars the class can be added to; each refresh hands the list to the latest observer. */
    inner class CalendarEvents {
        /**
         * Holds at most one observer, since observe replaces any earlier one.
         */
        private val observers = mutableListOf<(List<UserCalendarEntity>) -> Unit>()

        fun observe(observer: (List<UserCalendarEntity>) -> Unit) {
            observers.clear()
            observers += observer
            // Registering loads the calendars at once.
            refresh()
        }

        fun refresh() {
            viewModelScope.launch {
                try {
                    val calendars = classListInteractor()
                    // A copy is iterated, so an observer that calls observe again cannot change
                    // the list mid-loop.
                    observers.toList().forEach { it(calendars) }
                } catch (e: Exception) {
                    errors.value = e
                }
            }
        }
    }
}
