/*
 * Builds a fixed set of sample ClassEntity values that differ in bookability state, resource,
 * instructor kind, livestream source and time span, while sharing zeroed numeric fields, empty
 * strings and an empty address in the device's default zone. Each sample is a top-level val, so
 * its clock reads happen once, when the values are first initialised, and every later access sees
 * those same times. The demo-location sample is derived by copying signature50Class. Outside
 * callers reach the set through getSignature50Class, which hands back that one shared instance.
 */
package com.weldaza.fma.feature.book.classes

import com.weldaza.fma.core.domain.AddressEntity
import com.weldaza.fma.core.domain.Attendee
import com.weldaza.fma.core.domain.BookabilityState
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ClassInstructor
import com.weldaza.fma.core.domain.ClassSchedule2
import com.weldaza.fma.core.domain.LivestreamSource
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.core.domain.StaffMember
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * BookingLimits takes three positional values here (1, 3, 2). This sample and waitlistableClass
 * are the two that use OtherLivestream; all the others use NoLivestream. Start and end come from
 * two separate now() calls, so the span is 15 minutes plus the small gap between those calls.
 */
private val waitlistedClass = ClassEntity(
    0,
    0,
    0,
    0,
    "Waitlisted Class - with long class name",
    "",
    0,
    ClassSchedule2(
        0,
        0,
        0,
        "",
        AddressEntity("", "", "", "", ""),
        "",
        "",
        ZoneId.systemDefault()
    ),
    dateTime = ScheduleSpan.DateTimeRange(
        start = ZonedDateTime.now(),
        end = ZonedDateTime.now().plusMinutes(15),
    ),
    instructor = ClassInstructor.InstructorInfo,
    resource = Attendee.AssignedStaffState(
        staff = StaffMember(0, "Jordan Hale", "Jordan", "Hale"),
    ),
    bookabilityState = BookabilityState.BookingLimits(1, 3, 2),
    sortOrder = 0,
    tag = "",
    livestream = LivestreamSource.OtherLivestream(url = "")
)
/**
 * Pairs NoAttendee with BookabilityState.NoWaitlist and a 35-minute span. It is one of the two
 * samples with an OtherLivestream source.
 */
private val waitlistableClass = ClassEntity(
    0,
    0,
    0,
    0,
    "Waitlistable Class",
    "",
    0,
    ClassSchedule2(
        0,
        0,
        0,
        "",
        AddressEntity("", "", "", "", ""),
        "",
        "",
        ZoneId.systemDefault()
    ),
    dateTime = ScheduleSpan.DateTimeRange(
        start = ZonedDateTime.now(),
        end = ZonedDateTime.now().plusMinutes(35),
    ),
    instructor = ClassInstructor.InstructorInfo,
    resource = Attendee.NoAttendee,
    bookabilityState = BookabilityState.NoWaitlist,
    sortOrder = 0,
    tag = "",
    livestream = LivestreamSource.OtherLivestream(url = "")
)
/**
 * Uses a NamedRoom instructor with a long name and BookingStatus with hasMaxUsers = true and
 * maxUsers = 5. bookedClass sets the same flag to false with a different count, so the two samples
 * cover both values of that flag.
 */
private val checkedInClass = ClassEntity(
    0,
    0,
    0,
    0,
    "Checked In Class",
    "",
    0,
    ClassSchedule2(
        0,
        0,
        0,
        "",
        AddressEntity("", "", "", "", ""),
        "",
        "",
        ZoneId.systemDefault()
    ),
    dateTime = ScheduleSpan.DateTimeRange(
        start = ZonedDateTime.now(),
        end = ZonedDateTime.now().plusMinutes(60),
    ),
    instructor = ClassInstructor.NamedRoom(name = "Super long office name"),
    resource = Attendee.AssignedStaffState(
        staff = StaffMember(0, "Chris Dale", "Chris", "Dale"),
    ),
    bookabilityState = BookabilityState.BookingStatus(maxStaff = 1, hasMaxUsers = true, maxUsers = 5),
    sortOrder = 0,
    tag = "",
    livestream = LivestreamSource.NoLivestream
)
/**
 * At 120 minutes this has the longest span among the samples. BookingStatus is given hasMaxUsers =
 * false while maxUsers is still 4, so the count is set even when the flag is off.
 */
private val bookedClass = ClassEntity(
    0,
    0,
    0,
    0,
    "Booked Class - with long class name",
    "",
    0,
    ClassSchedule2(
        0,
        0,
        0,
        "",
        AddressEntity("", "", "", "", ""),
        "",
        "",
        ZoneId.systemDefault()
    ),
    dateTime = ScheduleSpan.DateTimeRange(
        start = ZonedDateTime.now(),
        end = ZonedDateTime.now().plusMinutes(120),
    ),
    instructor = ClassInstructor.InstructorInfo,
    resource = Attendee.AssignedStaffState(
        staff = StaffMember(0, "Sam Rivers", "Sam", "Rivers"),
    ),
    bookabilityState = BookabilityState.BookingStatus(
        maxStaff = 1,
        hasMaxUsers = false,
        maxUsers = 4
    ),
    sortOrder = 0,
    tag = "",
    livestream = LivestreamSource.NoLivestream
)
/**
 * This is the base that signature50ClassAtDemoLocation copies, so changing any field here also
 * changes that sample, except for the schedule and distance that the copy replaces. It pairs a
 * NamedRoom instructor with LevelOption at level 7.
 */
private val signature50Class = ClassEntity(
    0,
    0,
    0,
    0,
    "Signature50: full body",
    "",
    0,
    ClassSchedule2(
        0,
        0,
        0,
        "",
        AddressEntity("", "", "", "", ""),
        "",
        "",
        ZoneId.systemDefault()
    ),
    dateTime = ScheduleSpan.DateTimeRange(
        start = ZonedDateTime.now(),
        end = ZonedDateTime.now().plusMinutes(60),
    ),
    instructor = ClassInstructor.NamedRoom(name = "Room 2"),
    resource = Attendee.AssignedStaffState(
        staff = StaffMember(0, "Robin", "Robin", ""),
    ),
    bookabilityState = BookabilityState.LevelOption(level = 7),
    sortOrder = 0,
    tag = "",
    livestream = LivestreamSource.NoLivestream
)
/**
 * copy keeps every field of signature50Class, including its captured start and end times, and
 * replaces just the schedule and distanceInMiles. The new schedule differs from the base one only
 * in its sixth argument. The distance is passed as an already formatted string, not as a number.
 */
private val signature50ClassAtDemoLocation = signature50Class.copy(
    schedule = ClassSchedule2(
        0,
        0,
        0,
        "",
        AddressEntity("", "", "", "", ""),
        "Demo location",
        "",
        ZoneId.systemDefault()
    ),
    distanceInMiles = "1.0 mi"
)
/**
 * One of the two samples whose resource is a GuestAttendee rather than an assigned staff state. It
 * uses LevelOption at level 0, the lowest level among these samples.
 */
private val bookableClass = ClassEntity(
    0,
    0,
    0,
    0,
    "Bookable Class",
    "",
    0,
    ClassSchedule2(
        0,
        0,
        0,
        "",
        AddressEntity("", "", "", "", ""),
        "",
        "",
        ZoneId.systemDefault()
    ),
    dateTime = ScheduleSpan.DateTimeRange(
        start = ZonedDateTime.now(),
        end = ZonedDateTime.now().plusMinutes(15),
    ),
    instructor = ClassInstructor.InstructorInfo,
    resource = Attendee.GuestAttendee(staff = StaffMember(0, "Taylor Reed", "Taylor", "Reed")),
    bookabilityState = BookabilityState.LevelOption(level = 0),
    sortOrder = 0,
    tag = "",
    livestream = LivestreamSource.NoLivestream
)
/**
 * FullCapacity is given maxUsers = 0. Its span is 45 minutes.
 */
private val fullClass = ClassEntity(
    0,
    0,
    0,
    0,
    "Full Class",
    "",
    0,
    ClassSchedule2(
        0,
        0,
        0,
        "",
        AddressEntity("", "", "", "", ""),
        "",
        "",
        ZoneId.systemDefault()
    ),
    dateTime = ScheduleSpan.DateTimeRange(
        start = ZonedDateTime.now(),
        end = ZonedDateTime.now().plusMinutes(45),
    ),
    instructor = ClassInstructor.InstructorInfo,
    resource = Attendee.AssignedStaffState(
        staff = StaffMember(0, "Casey Brooks", "Casey", "Brooks"),
    ),
    bookabilityState = BookabilityState.FullCapacity(maxUsers = 0),
    sortOrder = 0,
    tag = "",
    livestream = LivestreamSource.NoLivestream
)
/**
 * Combines NoAttendee with BookabilityState.NoBooking over a 30-minute span.
 */
private val canceledClass = ClassEntity(
    0,
    0,
    0,
    0,
    "Canceled Class",
    "",
    0,
    ClassSchedule2(
        0,
        0,
        0,
        "",
        AddressEntity("", "", "", "", ""),
        "",
        "",
        ZoneId.systemDefault()
    ),
    dateTime = ScheduleSpan.DateTimeRange(
        start = ZonedDateTime.now(),
        end = ZonedDateTime.now().plusMinutes(30),
    ),
    instructor = ClassInstructor.InstructorInfo,
    resource = Attendee.NoAttendee,
    bookabilityState = BookabilityState.NoBooking,
    sortOrder = 0,
    tag = "",
    livestream = LivestreamSource.NoLivestream
)
/**
 * The guest's StaffMember has the same name fields as the staff member in waitlistedClass but id
 * -1 instead of 0, so the two differ in their id. This is the other GuestAttendee sample, with
 * LevelOption at level 2.
 */
private val bookableWithSubClass = ClassEntity(
    0,
    0,
    0,
    0,
    "Bookable with Sub",
    "",
    0,
    ClassSchedule2(
        0,
        0,
        0,
        "",
        AddressEntity("", "", "", "", ""),
        "",
        "",
        ZoneId.systemDefault()
    ),
    dateTime = ScheduleSpan.DateTimeRange(
        start = ZonedDateTime.now(),
        end = ZonedDateTime.now().plusMinutes(30),
    ),
    instructor = ClassInstructor.InstructorInfo,
    resource = Attendee.GuestAttendee(
        staff = StaffMember(
            -1,
            "Jordan Hale",
            "Jordan",
            "Hale"
        )
    ),
    bookabilityState = BookabilityState.LevelOption(level = 2),
    sortOrder = 0,
    tag = "",
    livestream = LivestreamSource.NoLivestream
)
/**
 * OverCapacity is given maxUsers = 3 over a 70-minute span with an assigned staff resource.
 */
private val notBookableClass = ClassEntity(
    0,
    0,
    0,
    0,
    "Not Bookable Class",
    "",
    0,
    ClassSchedule2(
        0,
        0,
        0,
        "",
        AddressEntity("", "", "", "", ""),
        "",
        "",
        ZoneId.systemDefault()
    ),
    dateTime = ScheduleSpan.DateTimeRange(
        start = ZonedDateTime.now(),
        end = ZonedDateTime.now().plusMinutes(70),
    ),
    instructor = ClassInstructor.InstructorInfo,
    resource = Attendee.AssignedStaffState(
        staff = StaffMember(0, "Drew Palmer", "Drew", "Palmer"),
    ),
    bookabilityState = BookabilityState.OverCapacity(maxUsers = 3),
    sortOrder = 0,
    tag = "",
    livestream = LivestreamSource.NoLivestream
)
/**
 * The one sample whose dateTime is an UndatedSpan. It holds only today's LocalDate, with no start
 * or end time and no zone of its own, unlike the DateTimeRange used by every other sample.
 */
private val classForLater = ClassEntity(
    0,
    0,
    0,
    0,
    "Class for later",
    "",
    0,
    ClassSchedule2(
        0,
        0,
        0,
        "",
        AddressEntity("", "", "", "", ""),
        "",
        "",
        ZoneId.systemDefault()
    ),
    dateTime = ScheduleSpan.UndatedSpan(date = LocalDate.now()),
    instructor = ClassInstructor.NamedRoom(name = "Room somewhere"),
    resource = Attendee.NoAttendee,
    bookabilityState = BookabilityState.LevelOption(level = 1),
    sortOrder = 0,
    tag = "",
    livestream = LivestreamSource.NoLivestream
)

/**
 * Returns the same shared instance on every call rather than a new one. Its start and end
 * therefore stay at the times captured when the samples were initialised.
 */
fun getSignature50Class(): ClassEntity {
    return signature50Class
}
