/*
 * Drives the class detail screen: an XML layout whose two ComposeView slots hold the top bar and
 * the staff avatar, with ClassDetailViewModel supplying the data through LiveData observed against
 * the view lifecycle. onViewCreated wires buttons and observers first and only then calls load
 * with the class and site ids from the arguments, so the first values reach observers that are
 * already attached. A booking result from the view model leads to the success sheet, the
 * confirmation dialog or an error, and the result is then dismissed. Calendar use runs through a
 * permission check, a calendar chooser and viewModel.addToCalendar. Sharing sends the class name
 * and the displayed time as plain text.
 */
package com.weldaza.fma.feature.book

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.navigation.fragment.findNavController
import com.mindbodyonline.gatekeeper.GateKeeper
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.Avatar
import com.weldaza.fma.core.compose.AvatarSource
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.compose.toolbars.ActionButton
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.mindbodyonline.domain.ClassTypeObject
import com.weldaza.fma.core.domain.Attendee
import com.weldaza.fma.core.domain.BookabilityState
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.core.domain.UserCalendarEntity
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.exception.ApplicationException
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass.ClassBookingResult
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel
import com.weldaza.fma.feature.location.util.showBookingConfirmation
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.Staff
import com.weldaza.fma.util.AnalyticsTracker
import com.weldaza.fma.views.fragments.BaseFragment
import com.weldaza.fma.views.fragments.ScheduleClassSignupFragmentArgs
import mapper.AvatarMapper
import navigation.NavigationHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * One class of the schedule: when and with whom, the spots left or the client's own place, and the
 * action that books it (or joins its waitlist once it is full), and the way to book it as a series
 * (the recurring sign-up); it can also be added to a device calendar and shared.
 */
class ClassDetailFragment : BaseFragment() {

    private val viewModel: ClassDetailViewModel by viewModel()

    /** The class and studio this screen shows, as the navigation arguments name them. */
    data class ClassDetailArgs(
        val classId: Long,
        val siteId: Long,
        val locationId: Long,
        val region: String,
        val isEnrollment: Boolean,
        val isModal: Boolean,
        val highlighted: Boolean,
    ) {
        companion object {
            /**
             * A null bundle gives every default at once. For an absent key in a present bundle,
             * getLong and getBoolean already return 0 or false, so the elvis defaults matter only
             * for a null bundle.
             */
            fun fromBundle(bundle: Bundle?): ClassDetailArgs = ClassDetailArgs(
                classId = bundle?.getLong("classInstanceId") ?: 0L,
                siteId = bundle?.getLong("siteId") ?: 0L,
                locationId = bundle?.getLong("locationId") ?: 0L,
                region = bundle?.getString("region").orEmpty(),
                isEnrollment = bundle?.getBoolean("isEnrollment") ?: false,
                isModal = bundle?.getBoolean("isModal") ?: false,
                highlighted = bundle?.getBoolean("highlighted") ?: false,
            )
        }
    }

    /**
     * Public so code outside the fragment, such as the companion's getViewModelFor, reaches the
     * same Koin-provided instance.
     */
    fun getViewModelFor(): ClassDetailViewModel = viewModel

    /**
     * Parsed anew from arguments on every call rather than cached.
     */
    fun getArgsFor(): ClassDetailArgs = ClassDetailArgs.fromBundle(arguments)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_book_class_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // DisposeOnViewTreeLifecycleDestroyed ties both compositions to the view's lifecycle, so
        // they are torn down with the view and rebuilt on the next onViewCreated.
        view.requireViewById<ComposeView>(R.id.class_detail_top_bar).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { AppTheme { ClassDetailTopBarContent() } }
        }
        view.requireViewById<ComposeView>(R.id.class_detail_staff_avatar).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { AppTheme { StaffIconAvatarContent() } }
        }
        // The buttons only forward to the view model or to fragment methods; showClass sets the
        // visibility and text of the action and series buttons later.
        view.requireViewById<Button>(R.id.class_detail_action).setOnClickListener { viewModel.bookingActions().book() }
        view.requireViewById<Button>(R.id.class_detail_calendar).setOnClickListener { checkCalendarPermissionsFor() }
        view.requireViewById<Button>(R.id.class_detail_series).setOnClickListener { openRecurringSignup() }

        // Every observer uses viewLifecycleOwner, so updates stop when the view is destroyed and
        // no detached view gets touched.
        viewModel.classDetails().classEntity.observe(viewLifecycleOwner) { showClass(view, it) }
        viewModel.classStaffViewModel.name.observe(viewLifecycleOwner) {
            view.requireViewById<TextView>(R.id.class_detail_staff).text = it
        }
        viewModel.classUserViewModel.userTextId.observe(viewLifecycleOwner) {
            // userTextId carries a string resource id, hence setText with an Int.
            view.requireViewById<TextView>(R.id.class_detail_user).setText(it)
        }
        viewModel.classDescriptionViewModel.description.observe(viewLifecycleOwner) {
            view.requireViewById<TextView>(R.id.class_detail_description).text = it
        }
        viewModel.classDescriptionViewModel.descriptionVisible.observe(viewLifecycleOwner) { isVisible ->
            view.requireViewById<View>(R.id.class_detail_description).visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        viewModel.classLocationViewModel.locationName.observe(viewLifecycleOwner) {
            view.requireViewById<TextView>(R.id.class_detail_location_name).text = it
        }
        viewModel.classLocationViewModel.locationAddress.observe(viewLifecycleOwner) {
            view.requireViewById<TextView>(R.id.class_detail_location_address).text = it
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            view.requireViewById<View>(R.id.class_detail_progress).visibility = if (isLoading) View.VISIBLE else View.GONE
        }
        // Null results are ignored. dismissConfirmation is called after every handled result, so
        // each booking outcome is treated as a one-time event.
        viewModel.bookingActions().confirmation.observe(viewLifecycleOwner) { result ->
            result ?: return@observe
            when (result) {
                ClassBookingResult.Booked -> showBookingSuccess(isWaitlisted = false, getString(R.string.class_booked_message))
                ClassBookingResult.Waitlisted -> showBookingSuccess(isWaitlisted = true, getString(R.string.class_waitlisted_message))
                // A class that needs payment gets no success UI, only an error dialog with that
                // message.
                ClassBookingResult.PaymentRequired -> dialogHelper.showError(ApplicationException(getString(R.string.class_payment_required)))
            }
            viewModel.bookingActions().dismissConfirmation()
        }
        viewModel.errors.observe(viewLifecycleOwner) { dialogHelper.showError(it) }
        viewModel.addedToCalendar.observe(viewLifecycleOwner) { showMessage(getString(R.string.class_added_to_calendar)) }
        // The observer gets this fragment's permission results for the same two calendar
        // permissions that checkCalendarPermissionsFor checks.
        GateKeeper.observe(viewLifecycleOwner, CalendarPermissionObserver(CALENDAR_PERMISSIONS, this))

        val args = getArgsFor()
        // Loading runs last, after every observer is attached.
        viewModel.load(args.classId, args.siteId)
    }

    /**
     * Fills the static views from a loaded class; a null entity leaves them as they were.
     */
    private fun showClass(view: View, classEntity: ClassEntity?) {
        classEntity ?: return
        view.requireViewById<TextView>(R.id.class_detail_name).text = classEntity.name
        // A dated class shows its start in the locale's medium date and short time; an undated one
        // shows the time-to-be-decided text.
        view.requireViewById<TextView>(R.id.class_detail_time).text = when (val span = classEntity.dateTime) {
            is ScheduleSpan.DateTimeRange -> span.startDateTime.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT))
            is ScheduleSpan.UndatedSpan -> getString(R.string.time_tbd)
        }
        view.requireViewById<TextView>(R.id.class_detail_status).text = statusText(classEntity)
        val action = view.requireViewById<Button>(R.id.class_detail_action)
        // bookAction gives a three-way answer: false shows the book label, true shows the waitlist
        // label, and null hides the button.
        when (viewModel.bookingActions().bookAction(classEntity)) {
            false -> {
                action.visibility = View.VISIBLE
                action.setText(R.string.class_action_book)
            }
            true -> {
                action.visibility = View.VISIBLE
                action.setText(R.string.class_action_waitlist)
            }
            null -> action.visibility = View.GONE
        }
        // A dated class with a spot to book can be booked again and again (a series of its classes).
        view.requireViewById<Button>(R.id.class_detail_series).visibility =
            if (viewModel.bookingActions().bookAction(classEntity) == false && classEntity.dateTime is ScheduleSpan.DateTimeRange) View.VISIBLE else View.GONE
    }

    /** The recurring sign-up for the class shown: it books the class on the days and weeks the client picks. */
    private fun openRecurringSignup() {
        // Nothing happens before the class is loaded or when it has no date range, which matches
        // when the series button is visible.
        val classEntity = viewModel.classDetails().classEntity.value ?: return
        val span = classEntity.dateTime as? ScheduleSpan.DateTimeRange ?: return
        // Every instructor kind except NoAttendee carries a staff member; NoAttendee leaves the
        // class type without staff.
        val staff = when (val instructor = classEntity.instructor) {
            is Attendee.AssignedStaffState -> instructor.staff
            is Attendee.FallbackStaffState -> instructor.staff
            is Attendee.GuestAttendee -> instructor.staff
            Attendee.NoAttendee -> null
        }
        // Builds the ClassTypeObject that the sign-up screen takes as its navigation argument; the
        // content format is passed as the simple name of its class.
        val classType = ClassTypeObject(
            name = classEntity.name,
            capacity = classEntity.capacity,
            id = classEntity.id.toInt(),
            location = Location(name = classEntity.location.locationName),
            staff = staff?.let { Staff(id = it.id, name = it.name) },
            startDateTime = span.startDateTime,
            endDateTime = span.endDateTime,
            contentFormats = arrayOf(classEntity.contentFormat::class.java.simpleName),
            originalBookabilityStatusId = classEntity.originalBookabilityStatusId,
        )
        findNavController().navigate(R.id.action_classDetail_to_scheduleClassSignup, ScheduleClassSignupFragmentArgs(classType).toBundle())
    }

    /**
     * BookingStatus reads as booked, BookingLimits as waitlist open, and both NoWaitlist and
     * FullCapacity as full; any state not listed falls to unavailable.
     */
    private fun statusText(classEntity: ClassEntity): String = when (classEntity.bookabilityState) {
        is BookabilityState.BookingStatus -> getString(R.string.class_status_booked)
        BookabilityState.Waitlisted -> getString(R.string.class_status_waitlisted)
        BookabilityState.Available -> getString(R.string.class_status_available)
        is BookabilityState.BookingLimits -> getString(R.string.class_status_waitlist_open)
        BookabilityState.NoWaitlist, is BookabilityState.FullCapacity -> getString(R.string.class_status_full)
        else -> getString(R.string.class_status_unavailable)
    }

    /** Writing to the calendar needs both calendar permissions; without them they are asked for first. */
    fun checkCalendarPermissionsFor() {
        // With both permissions already granted it goes straight to the calendar list. Otherwise
        // it only requests them, both with the same rationale text, and reads no calendars in this
        // call.
        val context = requireContext()
        if (CALENDAR_PERMISSIONS.all { GateKeeper.isGranted(context, it) }) {
            viewModel.calendarEvents().observe(CalendarSelectionCallback(this))
        } else {
            GateKeeper.requestPermissions(
                this,
                Manifest.permission.WRITE_CALENDAR to getString(R.string.calendar_permission_required),
                Manifest.permission.READ_CALENDAR to getString(R.string.calendar_permission_required),
            )
        }
    }

    fun addClassToCalendarFor(calendarId: Long) {
        viewModel.addToCalendar(calendarId)
    }

    /** Lets the client pick the calendar; with none to write to, says so. */
    fun showCalendarChooser(calendars: List<UserCalendarEntity>) {
        // An empty list shows a message instead of an empty dialog.
        if (calendars.isEmpty()) {
            showMessage(getString(R.string.class_no_calendar))
            return
        }
        // The dialog lists the calendars by name and maps the tapped position back into the same
        // list, so the chosen id matches the row shown.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.class_choose_calendar)
            .setItems(calendars.map { it.name }.toTypedArray()) { _, which -> addClassToCalendarFor(calendars[which].id) }
            .show()
    }

    /**
     * The success sheet for the class just booked or waitlisted: invite a friend (share) and add to
     * calendar for a booked spot, done for both; with the sheet's flag off, the confirmation dialog
     * (add to calendar and done); the [message] alone when the class isn't loaded.
     */
    private fun showBookingSuccess(isWaitlisted: Boolean, message: String) {
        // Read from the LiveData when the result arrives; if the class hasn't loaded, only the
        // message is shown.
        val classEntity = viewModel.classDetails().classEntity.value
        if (classEntity == null) {
            showMessage(message)
            return
        }
        // With the bottom-sheet flag off, the confirmation dialog is shown instead and the sheet
        // path below is skipped.
        if (!DevelopmentFlags.BOOKING_SUCCESS_BOTTOM_SHEET.isEnabled) {
            val dialogState = ConfirmationDialogState()
            // The dialog state gets the class with no first name plus the waitlist flag, which
            // together decide the title and whether add to calendar is offered.
            dialogState.setContent(BookingItem.ClassItem(classEntity, firstName = null), isWaitlisted)
            val content = BookingConfirmationContent(dialogState, this)
            // The dialog's own compose host, added to the screen for the dialog's time.
            val host = ComposeView(requireContext())
            (requireView() as ViewGroup).addView(host)
            // requireView() is cast to ViewGroup, so this path needs the layout's root to be a
            // ViewGroup; the content is set only after the host is attached.
            host.setContent { content() }
            return
        }
        // For a waitlist place the sheet hides both add to calendar and invite; a booked spot gets
        // both, with share going to handleBookingAction and calendar to the permission check.
        showBookingConfirmation(
            BookingSuccessBottomSheetState(
                type = BookingItem.ClassItem(classEntity, firstName = null),
                hideAddToCalendar = isWaitlisted,
                showInviteAFriend = !isWaitlisted,
                isWaitlisted = isWaitlisted,
            ),
            onShareClick = ::handleBookingAction,
            onAddToCalendarClick = ::checkCalendarPermissionsFor,
        )
    }

    fun showMessage(message: String) {
        dialogHelper.showMessage(message, null)
    }

    /** The top bar's share action: shares the class shown (its name and time). */
    fun handleBookingAction() {
        val classEntity = viewModel.classDetails().classEntity.value ?: return
        // The time comes from the text view that showClass filled, so the shared text matches the
        // screen. Without a view it is null and only the name is shared; otherwise the text reads
        // "name, time".
        val time = view?.requireViewById<TextView>(R.id.class_detail_time)?.text
        val text = listOfNotNull(classEntity.name, time).joinToString(", ")
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // createChooser always asks the user to pick the app and uses the share label as the
        // chooser's title.
        startActivity(Intent.createChooser(share, getString(R.string.menu_share)))
    }

    /**
     * Top bar content for the class detail screen, run with the fragment as receiver so its helpers
     * and arguments resolve directly.
     */
    @Composable
    private fun ClassDetailTopBarContent() {
        // Back goes through NavigationHelper with the nav controller and the activity. The share
        // action logs an analytics event with the screen and element names before sharing.
        BmaTopBar(
            title = stringResource(R.string.choose_direction),
            onBack = { NavigationHelper.navigateUp(findNavController(), activity) },
            actions = {
                ActionButton(
                    icon = Icons.Filled.Share,
                    contentDescription = stringResource(R.string.menu_share),
                    onClick = {
                        AnalyticsTracker.getInstance().trackEvent(CLASS_DETAILS_SCREEN, mapOf("element" to SHARE_ELEMENT))
                        handleBookingAction()
                    },
                )
            },
        )
    }

    /** The staff section's avatar: the picture of the class's teacher, a person icon while there is none. */
    @Composable
    private fun StaffIconAvatarContent() {
        // remember keeps the same LiveData across recompositions, so observeAsState doesn't
        // subscribe afresh each time. Its value is null until the first emission, which gives
        // Avatar a null model.
        val staff = remember { viewModel.classDetails().staff() }
        val staffMember = staff.observeAsState().value
        Avatar(
            source = AvatarSource.AvatarModel(staffMember?.let { AvatarMapper.toAvatarData(it) }),
        )
    }

    companion object {
        private const val CLASS_DETAILS_SCREEN = "Class Details"
        private const val SHARE_ELEMENT = "Share"
        /**
         * The same two permissions are checked before any calendar access and watched by the
         * permission observer.
         */
        private val CALENDAR_PERMISSIONS = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)

        /**
         * A companion form of getViewModelFor for callers that go through the companion instead of
         * the instance.
         */
        fun getViewModelFor(fragment: ClassDetailFragment): ClassDetailViewModel = fragment.getViewModelFor()
    }
}
