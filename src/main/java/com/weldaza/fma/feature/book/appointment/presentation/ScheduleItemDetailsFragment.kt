/*
 * Shows one appointment time and books it. The screen rebuilds a ScheduleItem from separate
 * arguments, fills the layout's text views, and hosts the Compose toolbar in a view of that
 * layout. Booking runs in the view's lifecycle scope between a progress dialog and its dismissal.
 * The BookingResult then decides between a booked status, the purchase screen and an error dialog.
 * Times arrive as text in ScheduleItem.DATE_TIME_PATTERN. They are displayed in the location's
 * zone and sent as the location's wall-clock time carried in the device zone. The booked flag is
 * what the share intent reports.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.android.createAppointmentShareIntent
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.BookingResult
import com.weldaza.fma.exception.ApplicationException
import com.weldaza.fma.feature.book.AppointmentDetailsToolbar
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.buy.BuyServicesActivity
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.model.Staff
import com.weldaza.fma.views.fragments.BaseFragment
import com.weldaza.fma.views.fragments.POSServicesFragmentParentKt
import credentials.CredentialsManager
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Date
import java.util.Locale

/**
 * One bookable appointment time, as a time tapped on the bookable-times screen names it
 * ([AppointmentBookableItemsFragmentDirections.actionToScheduleItemDetails]): its service, staff, date and
 * time and location under the appointment details toolbar (back, and share), and the action that books it
 * through [AppointmentRepository.bookAppointment]. Booked, the screen says so (the visit then shows in My
 * schedule); without a pricing option that covers it, the appointment's pricing options open to buy one; a
 * slot no longer free or another refusal shows its message.
 */
class ScheduleItemDetailsFragment : BaseFragment() {

    /**
     * Resolved through Koin on first use.
     */
    private val appointmentRepository: AppointmentRepository by inject()

    /**
     * Becomes true only after a Success result. share passes it to the share intent.
     */
    private var booked = false

    /** The schedule item the arguments carry in parts (it is not parcelable). */
    private val scheduleItem: ScheduleItem by lazy {
        // requireArguments throws if the fragment was created without arguments. The item is built
        // on first access, which is onViewCreated.
        val args = requireArguments()
        // Parsing with Locale.US keeps the fixed pattern readable whatever the device language is.
        val times = SimpleDateFormat(ScheduleItem.DATE_TIME_PATTERN, Locale.US)
        ScheduleItem().apply {
            // The id travels as a Long and is narrowed to Int here.
            id = args.getLong("scheduleItemId").toInt()
            // A missing string leaves the time null. Text that doesn't match the pattern makes
            // SimpleDateFormat.parse throw a ParseException.
            startDateTime = args.getString("startDateTime")?.let { times.parse(it) }
            endDateTime = args.getString("endDateTime")?.let { times.parse(it) }
            sessionType = args.getParcelable<SessionType>("sessionType")
            staff = args.getParcelable<Staff>("staff")
            location = args.getParcelable<Location>("location")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_schedule_item_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar is Compose content inside the XML layout. Back pops the navigation stack,
        // and share builds the share intent.
        view.requireViewById<ComposeView>(R.id.schedule_item_top_bar).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { AppointmentDetailsToolbar(onBack = { findNavController().navigateUp() }, onShare = ::share) }
        }
        val item = scheduleItem
        view.requireViewById<TextView>(R.id.schedule_item_service).text = item.sessionType?.name
        view.requireViewById<TextView>(R.id.schedule_item_staff).text = item.staff?.name
        // The instant is shown in the location's zone, not the device's. For example, 14:00 UTC at
        // a location in America/New_York shows as 10:00, as a medium date and short time in the
        // device locale. A null start leaves the text empty.
        view.requireViewById<TextView>(R.id.schedule_item_time).text = item.startDateTime?.toInstant()?.atZone(locationZone())
            ?.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT))
        view.requireViewById<TextView>(R.id.schedule_item_location).text = item.location?.name
        view.requireViewById<Button>(R.id.schedule_item_book).setOnClickListener { book() }
    }

    private fun share() {
        // The intent covers the same item whether or not it is booked yet. Only the booked flag
        // differs.
        startActivity(createAppointmentShareIntent(requireContext(), scheduleItem, booked))
    }

    /**
     * Nothing happens, and no progress shows, when the start time, the client id or a site id is
     * missing.
     */
    private fun book() {
        val item = scheduleItem
        val start = item.startDateTime ?: return
        val args = requireArguments()
        val credentials = CredentialsManager.getInstance(requireContext())
        val clientId = credentials.getSubscriberClientId()?.value ?: return
        // The bookable times name their location by id and name only: the site is the selected one then.
        val siteId = args.getLong("siteId").takeIf { it != 0L }?.toString() ?: credentials.getSiteId() ?: return
        // The progress dialog opens before the coroutine starts and is dismissed after the try
        // block, on success and on a caught failure alike.
        dialogHelper.showProgress(R.string.progress_wait)
        viewLifecycleOwner.lifecycleScope.launch {
            val result = try {
                // Ids are sent as text, and locationId is "0" when absent. Without an end time,
                // the end is the start plus the session's default length in minutes. For example,
                // 60 adds 3,600,000 ms, and with no session type the end equals the start.
                // atLocationWallClock moves the clock reading: 10:00 at a New York location, on a
                // device set to Los Angeles, is sent as a Date reading 10:00 in Los Angeles.
                appointmentRepository.bookAppointment(
                    sessionTypeId = item.sessionType?.id.toString(),
                    staffId = item.staff?.id.toString(),
                    startTime = atLocationWallClock(start),
                    endTime = atLocationWallClock(item.endDateTime ?: Date(start.time + (item.sessionType?.defaultTimeLength ?: 0) * 60_000L)),
                    notes = "",
                    userId = clientId,
                    locationId = args.getLong("locationId").toString(),
                    siteId = siteId,
                )
            } catch (e: NumberFormatException) {
                // A NumberFormatException raised while booking becomes an Error result carrying
                // its message, so it shows as an error dialog instead of ending the coroutine.
                BookingResult.Error(e.message)
            }
            dialogHelper.dismissProgress()
            // The result is handled after the progress dialog is dismissed, so the error dialog
            // and the status text are not covered by it.
            onBookingResult(result)
        }
    }

    /**
     * Every BookingResult case changes the screen. Only Success changes the booked state.
     */
    private fun onBookingResult(result: BookingResult) {
        when (result) {
            is BookingResult.Success -> {
                // Set before the views change, so a share after booking reports the appointment as
                // booked.
                booked = true
                // view is null once the view is destroyed, and then the status update is skipped.
                view?.requireViewById<Button>(R.id.schedule_item_book)?.visibility = View.GONE
                view?.requireViewById<TextView>(R.id.schedule_item_status)?.apply {
                    setText(R.string.booking_success_appointment_title)
                    visibility = View.VISIBLE
                }
            }
            // The pricing options of this one appointment, to buy one that covers it.
            BookingResult.NoPricingOption -> startActivity(
                Intent(requireContext(), BuyServicesActivity::class.java)
                    .putExtra(POSServicesFragmentParentKt.ARG_APPOINTMENT, appointment())
                    .putExtra(POSServicesFragmentParentKt.ARG_REGION, "appointment-details")
            )
            // A slot taken in the meantime shows a fixed message rather than the server's.
            BookingResult.SlotUnavailable ->
                dialogHelper.showError(ApplicationException(getString(R.string.service_unavailable_this_time)))
            is BookingResult.Error ->
                dialogHelper.showError(ApplicationException(result.message ?: getString(R.string.common_error_message)))
        }
    }

    /** The selected location's zone, which the bookable times are read in (the device's when unknown). */
    private fun locationZone(): ZoneId =
        CredentialsManager.getInstance(requireContext()).selectedLocationTimeZoneId
            ?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: ZoneId.systemDefault()

    /** [date] as the API takes a time: the location's wall-clock time, carried in the device's zone. */
    private fun atLocationWallClock(date: Date): Date =
        Date.from(date.toInstant().atZone(locationZone()).toLocalDateTime().atZone(ZoneId.systemDefault()).toInstant())

    /** The appointment this time would book, as the pricing options of one appointment read it. */
    private fun appointment(): Appointment {
        // Builds the Appointment the purchase screen receives as its argument.
        val item = scheduleItem
        // The end time is formatted with the same pattern the arguments were parsed with.
        val times = SimpleDateFormat(ScheduleItem.DATE_TIME_PATTERN, Locale.US)
        // A missing item id becomes 0.
        return Appointment(
            id = item.id?.toLong() ?: 0L,
            startDateTime = item.startDateTimeString,
            endDateTime = item.endDateTime?.let { times.format(it) },
            sessionType = item.sessionType,
            location = item.location,
            staff = item.staff,
        )
    }
}
