/*
 * Turns remote responses for appointment booking into the app's models: services, add-ons from two
 * sources, pricing options and bookable times. The mappers keep no state apart from fixed
 * formatters. They replace missing values with empties or zeros and drop entries that lack an id.
 * The bookable-times path runs in order: map the API's ranges for a location, then filter or
 * expand them into staff and schedule items, then split one item into start times, then format
 * those times for display.
 */
package appointmentmappers

import app.booking.service.AppointmentAddOnService
import app.booking.service.AppointmentService
import app.booking.service.PricingOption
import appointmentservices.StaffBookableTimeRanges
import com.weldaza.fma.core.data.remote.service.AddOnServiceResponse
import com.weldaza.fma.core.data.remote.service.AppointmentServiceResponse
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.model.BookableTime
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.model.Staff
import com.lorrenor.consplat.data.AddOn
import com.lorrenor.consplat.data.ServicePricingOption
import com.mindbodyonline.domain.AppointmentBookableTimes
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/** The site's appointment services; missing texts become empty and a missing duration 0. */
object ServicesMapper {
    /**
     * A missing group id becomes 0 and a missing bookable flag false, so an unknown value looks
     * the same as a real 0 or false.
     */
    fun map(data: List<AppointmentServiceResponse>): List<AppointmentService> = data.map {
        AppointmentService(
            id = it.id,
            name = it.name.orEmpty(),
            description = it.description,
            defaultDuration = it.defaultDuration ?: 0,
            bookableOnline = it.bookableOnline ?: false,
            serviceGroupId = it.serviceGroupId ?: 0,
            serviceGroupName = it.serviceGroupName.orEmpty(),
        )
    }
}

/** Add-ons from the site's catalog; entries without a standard id are dropped. */
object AddOnServicesListMapper {
    /**
     * return@mapNotNull null leaves the whole entry out, so no add-on without a standard id
     * reaches the list.
     */
    fun map(data: List<AddOnServiceResponse>): List<AppointmentAddOnService> = data.mapNotNull {
        AppointmentAddOnService(
            standardId = it.standardId ?: return@mapNotNull null,
            name = it.name.orEmpty(),
            description = it.description.orEmpty(),
            serviceCategoryId = it.serviceCategoryId.orEmpty(),
            durationInMinutes = it.durationInMinutes ?: 0,
            isBookableOnline = it.isBookableOnline ?: false,
            staffSpecificationIds = it.staffSpecificationIds.orEmpty(),
        )
    }
}

/** Add-ons from the consumer platform; entries without an id are dropped. */
object AddOnServicesMapper {
    /**
     * Has the same shape as AddOnServicesListMapper, except that the consumer platform's id
     * becomes the standard id.
     */
    fun map(data: List<AddOn>): List<AppointmentAddOnService> = data.mapNotNull {
        AppointmentAddOnService(
            standardId = it.id ?: return@mapNotNull null,
            name = it.name.orEmpty(),
            description = it.description.orEmpty(),
            serviceCategoryId = it.serviceCategoryId.orEmpty(),
            durationInMinutes = it.durationInMinutes ?: 0,
            isBookableOnline = it.isBookableOnline ?: false,
            staffSpecificationIds = it.staffSpecificationIds.orEmpty(),
        )
    }
}

/** A service's pricing options with their price and currency. */
object PricingOptionsMapper {
    /**
     * Nothing is defaulted here: name and price pass through as they are, and a missing currency
     * leaves both currency fields null.
     */
    fun map(data: List<ServicePricingOption>): List<PricingOption> = data.map {
        PricingOption(
            standardId = it.id,
            name = it.name,
            price = it.price,
            currencyCode = it.currency?.code,
            currencySymbol = it.currency?.symbol,
        )
    }
}

/**
 * Bookable times: from the API's ranges, to the staff and schedule items the bookable-times screen
 * lists, and to the start times within one item.
 */
object BookableTimesMapper {
    /**
     * Holds no zone or offset: the parsed text is treated as a local time, and the zone is
     * supplied later in toDate.
     */
    private val localFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
    /**
     * Created once, with the device's locale, when the object is first used; a later locale change
     * does not reach it.
     */
    private val timeFormat = DateTimeFormatter.ofPattern("h:mm a", Locale.getDefault())

    /** The staff's free ranges at [location]; ranges missing a start or an end are dropped. */
    fun map(response: StaffBookableTimeRanges, location: Location): AppointmentBookableTimes =
        AppointmentBookableTimes(
            location = location,
            timeRanges = response.timeRanges.orEmpty().mapNotNull {
                AppointmentBookableTimes.StaffTimeRange(
                    staffId = it.staffId,
                    startDateTime = it.startDateTime ?: return@mapNotNull null,
                    endDateTime = it.endDateTime ?: return@mapNotNull null,
                )
            },
        )

    /** The members of [staffList] that have at least one free range in [times]. */
    fun mapAvailableStaff(times: AppointmentBookableTimes, staffList: List<StaffMember>): List<StaffMember> {
        // A set drops repeated ids from staff who have several ranges and makes each membership
        // check cheap.
        val free = times.timeRanges.map { it.staffId }.toSet()
        return staffList.filter { it.id in free }
    }

    /**
     * One schedule item per free range, with its staff member (from [staffList] when known) and
     * location. Range times are local times of [timeZone] (the device's zone when null or
     * unknown); ranges whose times do not parse are dropped.
     */
    fun mapScheduleItems(
        times: AppointmentBookableTimes,
        sessionType: SessionType,
        staffList: List<StaffMember>,
        timeZone: String?,
    ): List<ScheduleItem> {
        // An invalid zone id makes ZoneId.of throw; runCatching turns that into null, so the
        // device zone is used instead.
        val zone = timeZone?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: ZoneId.systemDefault()
        return times.timeRanges.mapNotNull { range ->
            val start = toDate(range.startDateTime, zone) ?: return@mapNotNull null
            val end = toDate(range.endDateTime, zone) ?: return@mapNotNull null
            // A staff id that is missing from staffList still gives an item, with the id set and
            // the name, photo and bio null.
            val member = staffList.firstOrNull { it.id == range.staffId }
            ScheduleItem().apply {
                this.sessionType = sessionType
                startDateTime = start
                endDateTime = end
                staff = Staff(
                    id = range.staffId,
                    name = member?.name,
                    firstName = member?.firstName,
                    lastName = member?.lastName,
                    imageUrl = member?.imageUrl,
                    bio = member?.bio,
                )
                // Every item shares the single location that the times were mapped for.
                location = times.location
            }
        }
    }

    /**
     * The start times within [scheduleItem], one session length apart (the session type's default
     * length; the whole item when it has none), each leaving room for a full session before the
     * item ends. Null when the item has no start.
     */
    fun bookableTimesOf(scheduleItem: ScheduleItem): List<BookableTime>? {
        val start = scheduleItem.startDateTime ?: return null
        // Without an end there is no limit to split against, so only the start is offered.
        val end = scheduleItem.endDateTime ?: return listOf(BookableTime(start))
        // Converts minutes to milliseconds; the Long literal makes the product a Long, so long
        // sessions cannot overflow an Int.
        val lengthMillis = (scheduleItem.sessionType?.defaultTimeLength ?: 0) * 60_000L
        // A zero or negative length would never move the loop forward, so the start alone is
        // returned.
        if (lengthMillis <= 0) return listOf(BookableTime(start))
        val times = mutableListOf<BookableTime>()
        var next = start.time
        // For example, a 9:00 to 10:30 item with a 30-minute session gives 9:00, 9:30 and 10:00;
        // 10:30 is left out because a session there would end at 11:00.
        while (next + lengthMillis <= end.time) {
            times += BookableTime(Date(next))
            next += lengthMillis
        }
        // An item shorter than one session still offers its start time.
        return times.ifEmpty { listOf(BookableTime(start)) }
    }

    /** The start times as the time sheet lists them, e.g. "10:00 AM", in the device's zone. */
    fun toTimeItems(bookableTimes: List<BookableTime>?): List<String> =
        bookableTimes.orEmpty().map {
            // The Date goes through Instant into the device's zone before the h:mm a pattern is
            // applied, so 14:05 shows as 2:05 PM.
            it.dateTime.toInstant().atZone(ZoneId.systemDefault()).format(timeFormat)
        }

    /**
     * take(19) keeps only the date and time up to the seconds and drops any fraction or offset, so
     * the time is read as local to zone. Text that is too short or malformed throws, runCatching
     * turns that into null, and the caller drops the range.
     */
    private fun toDate(text: String, zone: ZoneId): Date? =
        runCatching { Date.from(LocalDateTime.parse(text.take(19), localFormat).atZone(zone).toInstant()) }.getOrNull()
}
