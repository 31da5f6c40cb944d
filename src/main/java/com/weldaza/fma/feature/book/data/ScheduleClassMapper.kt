/*
 * Turns one ScheduleClass from the schedule service into a ClassEntity. Fields the service does
 * not send are filled with zeros, empty strings and fixed states. toClassEntity builds the
 * location, the time range and the instructor. bookabilityOf picks the booking state from the
 * client's booking and waitlist flags and from the spot and waitlist counts, checked in a fixed
 * order.
 */
package com.weldaza.fma.feature.book.data

import com.weldaza.fma.core.domain.AddressEntity
import com.weldaza.fma.core.domain.Attendee
import com.weldaza.fma.core.domain.BookabilityState
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ClassInstructor
import com.weldaza.fma.core.domain.ClassSchedule2
import com.weldaza.fma.core.domain.LivestreamSource
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.core.domain.StaffMember
import model.ScheduleClass
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * Maps the schedule service's classes to the domain's. Times are the location's local times, read in
 * the class's own zone when it names one, else in [zone] (the studio's).
 */
object ScheduleClassMapper {

    fun toClassEntity(item: ScheduleClass, siteId: Int, zone: ZoneId): ClassEntity {
        // An unknown zone id makes ZoneId.of throw. A class that names "Europe/Paris" keeps that
        // zone whatever zone is passed in.
        val classZone = item.timeZoneId?.let { ZoneId.of(it) } ?: zone
        // The staff name is split at its first space: "first middle last" gives first name "first"
        // and last name "middle last". A single word gives an empty last name, and no staff name
        // gives NoAttendee.
        val staff = item.staffName?.let { name ->
            StaffMember(id = staffId(item.staffId), name = name, firstName = name.substringBefore(' '), lastName = name.substringAfter(' ', ""))
        }
        // Start and end are both read in classZone, and a value that is not an ISO local date-time
        // throws. Ids, the site name, the phone and the last address field are left as zeros or
        // empty strings.
        return ClassEntity(
            id = item.sourceId,
            programId = 0L,
            classTypeId = 0L,
            classDescriptionId = 0L,
            name = item.name,
            description = item.description.orEmpty(),
            capacity = item.capacity,
            location = ClassSchedule2(
                siteId = siteId,
                siteLocationId = item.locationSourceId ?: 0,
                masterLocationId = 0,
                siteName = "",
                address = AddressEntity(item.country.orEmpty(), item.address.orEmpty(), item.stateProvince.orEmpty(), item.city.orEmpty(), ""),
                locationName = item.locationName.orEmpty(),
                phoneNumber = "",
                timeZone = classZone,
            ),
            dateTime = ScheduleSpan.DateTimeRange(
                LocalDateTime.parse(item.startDateTime).atZone(classZone),
                LocalDateTime.parse(item.endDateTime).atZone(classZone),
            ),
            resource = ClassInstructor.InstructorInfo,
            instructor = staff?.let { Attendee.AssignedStaffState(it) } ?: Attendee.NoAttendee,
            bookabilityState = bookabilityOf(item),
            originalBookabilityStatusId = 0,
            prerequisiteNotes = "",
            contentFormat = LivestreamSource.NoLivestream,
        )
    }

    /**
     * The client's own booking comes first (booked, then waitlisted); else a class with spots left is
     * open, a full one offers its waitlist while it has room, and is closed to the client otherwise.
     */
    fun bookabilityOf(item: ScheduleClass): BookabilityState = when {
        // A booked class reports itself full when no spots remain: capacity 20 and spotsLeft 0
        // give hasMaxUsers true and maxUsers 20.
        item.isBooked == true -> BookabilityState.BookingStatus(
            maxStaff = 0,
            hasMaxUsers = item.spotsLeft == 0,
            maxUsers = item.capacity,
        )
        // A waitlisted client is reported as waitlisted before any spot counts are checked, even
        // if spots have opened.
        item.isWaitlisted == true -> BookabilityState.Waitlisted
        // Reached only when the client is neither booked nor waitlisted.
        item.spotsLeft > 0 -> BookabilityState.Available
        // The class is full and its waitlist is at or past its limit. With waitlistCapacity null,
        // capacity 10 and waitlistSize 10, the result is NoWaitlist.
        item.waitlistSize >= (item.waitlistCapacity ?: item.capacity) -> BookabilityState.NoWaitlist
        else -> {
            // A studio that sets no waitlist size keeps one as long as the class.
            val waitlistCapacity = item.waitlistCapacity ?: item.capacity
            // The third value is the room left on the waitlist: a limit of 5 with 3 waiting gives
            // 2.
            BookabilityState.BookingLimits(item.waitlistSize, waitlistCapacity, (waitlistCapacity - item.waitlistSize).coerceAtLeast(0))
        }
    }

    /** The numeric part of a staff id such as "staff-2"; 0 when it has none. */
    private fun staffId(id: String?): Long = id?.filter { it.isDigit() }?.toLongOrNull() ?: 0L
}
