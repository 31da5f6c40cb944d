/*
 * Turns the home screen's next, current and last visit modules into card states. The next and
 * current modules share nextVisitState, the two last-visit variants share lastVisitState, and all
 * four read the module's PromoClassEntry. Dates are formatted with a new SimpleDateFormat on each
 * call, in the device's default locale and time zone.
 */
package mapper

import app.mapper2.toLanriRia
import com.mindbodyonline.domain.ProgramType
import com.weldaza.fma.R
import com.weldaza.fma.core.data.remote.model.LanriRiaDetails
import com.weldaza.fma.core.domain.AddressEntity
import com.weldaza.fma.core.domain.Attendee
import com.weldaza.fma.core.domain.Booking
import com.weldaza.fma.core.domain.ClassSchedule2
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.feature.profile.presentation.FieldError
import com.weldaza.fma.core.domain.HomeModule
import com.weldaza.fma.core.domain.PromoClassEntry
import com.weldaza.fma.feature.home.presentation.LastVisitState
import com.weldaza.fma.feature.home.presentation.NextVisitState
import com.weldaza.fma.feature.home.presentation.VisitStateUi
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.util.Date
import java.util.Locale

/** The home visit modules as their cards show them. */
object VisitMapper {

    fun fromNextVisit(module: HomeModule.NextVisitModule): NextVisitState = nextVisitState(module.entry())

    fun fromCurrentVisit(module: HomeModule.CurrentVisitModule): NextVisitState = nextVisitState(module.entry())

    fun fromLastVisit(module: HomeModule.LastVisitModule): LastVisitState = lastVisitState(module.entry())

    fun fromLastVisitAlt(module: HomeModule.LastVisitAltModule): LastVisitState = lastVisitState(module.entry())

    /** A visit not yet checked in to can still be cancelled; the status is the check-in, else the waitlist place, else the spot. */
    private fun nextVisitState(entry: PromoClassEntry): NextVisitState = NextVisitState(
        title = entry.name,
        dateText = entry.startDateTime?.let { SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(it) },
        timeText = entry.startDateTime?.let { SimpleDateFormat("h:mm a", Locale.getDefault()).format(it) },
        status = status(entry),
        cancellable = !entry.signedIn,
        visitId = entry.id,
        locationId = entry.classInfo().locationId,
        classId = entry.classInfo().classId,
        siteId = entry.classInfo().siteId,
        startDateTime = entry.startDateTime,
        isWaitlist = entry.waitlistPosition != null,
        waitlistPosition = entry.waitlistPosition,
        livestreamUrl = entry.livestreamUrl,
    )

    /**
     * Image, rating and review id are always null here. The card's only review data is the
     * VisitEntity built below for the rate-and-review dialog.
     */
    private fun lastVisitState(entry: PromoClassEntry): LastVisitState = LastVisitState(
        title = entry.name,
        subtitle = entry.startDateTime?.let { SimpleDateFormat("EEE, MMM d, h:mm a", Locale.getDefault()).format(it) },
        imageUrl = null,
        rating = null,
        reviewId = null,
        visitId = entry.id,
        classId = entry.classInfo().classId,
        siteId = entry.classInfo().siteId,
        status = status(entry),
        visit = visitEntity(entry),
    )

    /** The visit as the rate-and-review dialog takes it: its id and name, start and location. */
    private fun visitEntity(entry: PromoClassEntry): VisitEntity {
        // A missing start falls back to the current time. The range starts and ends at the same
        // instant, so the dialog sees a zero-length visit.
        val start = (entry.startDateTime ?: Date()).toInstant().atZone(ZoneId.systemDefault())
        // The one location id fills both location slots of ClassSchedule2.
        val location = entry.classInfo().locationId.toInt()
        // Fields the entry does not carry get empty strings or fixed placeholders: an empty
        // address, NoAttendee and a TooEarly rating state. The entry id also serves as the class
        // id and the class instance id of the booking.
        return VisitEntity(
            programType = ProgramType.CLASS, name = entry.name.orEmpty(), description = "", siteVisitId = entry.id,
            dateTime = ScheduleSpan.DateTimeRange(start, start),
            location = ClassSchedule2(entry.classInfo().siteId.toInt(), location, location, "", AddressEntity("", "", "", "", ""), ""),
            staffState = Attendee.NoAttendee, maskStaff = false,
            details = Booking.ClassBooking(LanriRiaDetails(classId = entry.id, classInstanceId = entry.id).toLanriRia()),
            ratingState = FieldError.TooEarly,
        )
    }

    /**
     * The order of checks matters: a checked-in visit shows "checked in" even if it also has a
     * waitlist place or a reservation. For example, signedIn false with waitlistPosition 3 gives
     * the waitlisted label.
     */
    private fun status(entry: PromoClassEntry): VisitStateUi.VisitStateItem? = when {
        entry.signedIn -> VisitStateUi.VisitStateItem(R.string.home_visit_checked_in)
        entry.waitlistPosition != null -> VisitStateUi.VisitStateItem(R.string.class_status_waitlisted)
        // reservation() is called twice; the !! relies on it giving the same non-null value as in
        // the check.
        entry.reservation() != null -> VisitStateUi.VisitStateItem(R.string.spot_reservation, listOf(entry.reservation()!!.spotId))
        else -> null
    }
}
