/*
 * Shows one booked appointment, found by the siteVisitId argument. onViewCreated puts the Compose
 * toolbar in place, shows the location name from the arguments, observes the schedule view model's
 * visits and then asks it to fetch them. show renders the first available visit with that id and
 * an appointment booking and keeps it in visit, which share later turns into a ScheduleItem for
 * the share intent. A successful result without such a visit navigates up, and other results are
 * ignored.
 */
package com.weldaza.fma.feature.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.navigation.fragment.findNavController
import app.android.createAppointmentShareIntent
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.Attendee
import com.weldaza.fma.core.domain.Booking
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.book.AppointmentDetailsToolbar
import com.weldaza.fma.feature.profile.presentation.VisitActionState
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.model.Staff
import com.weldaza.fma.views.fragments.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Date

/**
 * A booked appointment of My schedule, as a tapped one names it
 * ([ProfileScheduleFragmentDirections.actionToAppointmentDetails]: its visit id, location id and name), or
 * as the Book tab opens an appointment link's (its id is the visit's):
 * its service, staff, date and time (at the location), location and the client's notes under the
 * appointment details toolbar (back, and share), read from the client's visits as My schedule lists them.
 */
class AppointmentDetailsFragment : BaseFragment() {

    /**
     * Koin's viewModel delegate scopes this instance to this fragment, so it fetches visits on its
     * own rather than reusing another screen's instance.
     */
    private val scheduleViewModel: ProfileScheduleViewModel by viewModel()

    /**
     * Set by show; while it is null, share does nothing.
     */
    private var visit: VisitEntity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_appointment_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requireViewById<ComposeView>(R.id.appointment_top_bar).apply {
            // The composition is disposed when the fragment's view lifecycle ends, so it follows
            // the view rather than the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { AppointmentDetailsToolbar(onBack = { findNavController().navigateUp() }, onShare = ::share) }
        }
        // getLong gives 0 when the argument is absent, and 0 is then matched like any other id.
        val siteVisitId = requireArguments().getLong("siteVisitId")
        // This name shows at once; show replaces it when the visit has a non-blank location name
        // of its own.
        view.requireViewById<TextView>(R.id.appointment_location).text = requireArguments().getString("locationName")
        // The observer runs for every new result, so each later fetch either renders the visit
        // again or navigates up.
        scheduleViewModel.visits.observe(viewLifecycleOwner) { result ->
            if (result !is Result2.Success) return@observe
            // A link's appointment the client has no visit of: back to the screen under this one.
            result.value.filterIsInstance<VisitActionState.VisitActionAvailable>()
                .firstOrNull { it.entity.siteVisitId == siteVisitId && it.entity.details is Booking.AppointmentBooking }
                ?.let { show(view, it.entity) } ?: findNavController().navigateUp()
        }
        // The fetch is called after the observer is registered, and again on every view creation,
        // including a return from the back stack.
        scheduleViewModel.fetchVisits()
    }

    private fun show(view: View, visit: VisitEntity) {
        this.visit = visit
        view.requireViewById<TextView>(R.id.appointment_service).text = visit.name
        visit.location.locationName.takeIf { it.isNotBlank() }?.let { view.requireViewById<TextView>(R.id.appointment_location).text = it }
        view.requireViewById<TextView>(R.id.appointment_staff).text = staffName(visit)
        // Only the start of a DateTimeRange is shown, as a medium date with a short time in the
        // device locale; any other span sets null and the field shows empty.
        view.requireViewById<TextView>(R.id.appointment_time).text = (visit.dateTime as? ScheduleSpan.DateTimeRange)
            ?.startDateTime?.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT))
        // The cast holds because show is only reached for visits whose details are an
        // AppointmentBooking.
        view.requireViewById<TextView>(R.id.appointment_notes).text =
            (visit.details as Booking.AppointmentBooking).appointmentDetails.notes
    }

    /**
     * The when is an expression, so it must cover every Attendee case; every case except
     * NoAttendee carries a staff member whose name is used.
     */
    private fun staffName(visit: VisitEntity): String? = when (val staff = visit.staffState) {
        is Attendee.AssignedStaffState -> staff.staff.name
        is Attendee.FallbackStaffState -> staff.staff.name
        is Attendee.GuestAttendee -> staff.staff.name
        Attendee.NoAttendee -> null
    }

    /** Shares the booked appointment as the appointment share text words one (times at the location's wall clock). */
    private fun share() {
        val visit = visit ?: return
        val span = visit.dateTime as? ScheduleSpan.DateTimeRange
        // wallClock keeps the local date and time and reattaches the device's zone. For example, a
        // 9:00 start in New York on a device set to London gives a Date that formats as 9:00 in
        // London, which is the time as seen at the location.
        fun wallClock(time: java.time.ZonedDateTime) = Date.from(time.toLocalDateTime().atZone(ZoneId.systemDefault()).toInstant())
        // Only the names and times are filled in; the rest of the ScheduleItem keeps its defaults.
        val item = ScheduleItem().apply {
            sessionType = SessionType(name = visit.name)
            staff = Staff(name = staffName(visit))
            location = Location(name = visit.location.locationName)
            startDateTime = span?.startDateTime?.let(::wallClock)
            endDateTime = span?.endDateTime?.let(::wallClock)
        }
        startActivity(createAppointmentShareIntent(requireContext(), item, true))
    }
}
