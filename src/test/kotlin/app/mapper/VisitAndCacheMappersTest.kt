/*
 * Checks the visit, class detail, cache and staff mappers. A Visit combines its date and time
 * texts with its Location's zone into a ScheduleSpan, needs a location and a booking, and prefers
 * class details to appointment details. Class details map status, waitlist and livestream texts
 * into domain types and throw when their ids are missing. Pending setting changes go into
 * CacheEntry kinds and read back through CachedItemMapper, cached object refs become service
 * categories, and staff members go to a cache entity and to the Staff model.
 */
package app.mapper

import app.mapper2.CachedItemMapper
import app.mapper2.toLanriRia
import app.mapper2.toSubscription
import app.mapping.toCacheEntries
import app.mapping.toEntity
import app.mapping.toStaff
import com.mindbodyonline.domain.ProgramType
import com.weldaza.fma.core.data.cache.CacheEntry
import com.weldaza.fma.core.data.cache.entities.ObjectRefEntity
import com.weldaza.fma.core.data.remote.model.AppointmentDetails
import com.weldaza.fma.core.data.remote.model.LanriRiaDetails
import com.weldaza.fma.core.data.remote.model.Location
import com.weldaza.fma.core.data.remote.model.Visit
import com.weldaza.fma.core.data.remote.model.Waitlisting
import com.weldaza.fma.core.domain.Appointment2
import com.weldaza.fma.core.domain.AttendanceStatus
import com.weldaza.fma.core.domain.Attendee
import com.weldaza.fma.core.domain.Booking
import com.weldaza.fma.core.domain.LivestreamSource
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.core.domain.ServiceCategory2
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.core.domain.WaitlistStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

class VisitAndCacheMappersTest {

    /**
     * The zone text here is what zones every visit time in these tests.
     */
    private val location = Location(1, 2, 3, "Site", "Room", "555", "America/Chicago")
    /**
     * Only the two required ids are set, so all other class fields take their defaults.
     */
    private val classDetails = LanriRiaDetails(classId = 10, classInstanceId = 20)

    /**
     * Date and time arrive as separate texts, which the mapper parses and combines.
     */
    private fun visit(date: String? = "2026-03-14", start: String? = "09:30:00", end: String? = "10:30:00") =
        Visit(
            programTypeValue = "class", dateValue = date, startTimeValue = start, endTimeValue = end,
            location = location, lanriRiaDetails = classDetails,
        )

    @Test
    fun visitTimesAreZonedAtTheLocationAndEqualTimesGiveTheDayOnly() {
        val timed = visit().toDomainVisit()
        val chicago = ZoneId.of("America/Chicago")
        // The date is joined with each time and zoned at the location, giving 09:30 to 10:30 in
        // that zone.
        assertEquals(
            ScheduleSpan.DateTimeRange(
                ZonedDateTime.of(2026, 3, 14, 9, 30, 0, 0, chicago),
                ZonedDateTime.of(2026, 3, 14, 10, 30, 0, 0, chicago),
            ),
            timed.dateTime
        )
        assertEquals(ProgramType.CLASS, timed.programType)

        // With no start or end time the visit becomes an UndatedSpan holding just the day.
        assertEquals(ScheduleSpan.UndatedSpan(LocalDate.of(2026, 3, 14)), visit(start = null, end = null).toDomainVisit().dateTime)
        // A date that does not parse as ISO becomes LocalDate.MIN instead of throwing.
        assertEquals(ScheduleSpan.UndatedSpan(LocalDate.MIN), visit(date = "14/03/2026", start = null, end = null).toDomainVisit().dateTime)
        // Equal start and end times also give an undated span, and a missing date gives
        // LocalDate.MIN.
        assertEquals(ScheduleSpan.UndatedSpan(LocalDate.MIN), visit(date = null, start = "09:30:00", end = "09:30:00").toDomainVisit().dateTime)
        // A start time that cannot be parsed still gives a DateTimeRange, and its start date falls
        // back to LocalDate.MIN.
        val unreadable = visit(start = "9.30").toDomainVisit().dateTime as ScheduleSpan.DateTimeRange
        assertEquals(LocalDate.MIN, unreadable.startDateTime.toLocalDate())
    }

    @Test
    fun visitNeedsALocationAndABookingAndPrefersTheClass() {
        // When both booking kinds are present, the class booking is chosen.
        val visit = visit().copy(appointmentDetails = AppointmentDetails(appointmentTypeId = 4))
        val domain = visit.toDomainVisit()
        assertTrue(domain.details is Booking.ClassBooking)
        // A missing name becomes "", a missing site visit id becomes 0, and no staff becomes
        // NoAttendee.
        assertEquals("", domain.name)
        assertEquals(0L, domain.siteVisitId)
        assertEquals(Attendee.NoAttendee, domain.staffState)

        val appointment = visit.copy(lanriRiaDetails = null).toDomainVisit().details as Booking.AppointmentBooking
        assertEquals(4, appointment.appointmentDetails.appointmentTypeId)
        // A visit with neither class nor appointment details, or with no location, throws
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { visit.copy(lanriRiaDetails = null, appointmentDetails = null).toDomainVisit() }
        assertThrows(IllegalStateException::class.java) { visit.copy(location = null).toDomainVisit() }
    }

    @Test
    fun classDetailsMapCancellabilityWaitlistAndLivestream() {
        // The cancellability text selects the attendance: "LateCancellable" gives Attended,
        // "NotCancellable" gives Missed, and "EarlyCancellable" or no value gives Unrecorded.
        assertEquals(AttendanceStatus.Attended, classDetails.copy(cancellabilityStatus = "LateCancellable").toLanriRia().cancellabilityStatus)
        assertEquals(AttendanceStatus.Missed, classDetails.copy(cancellabilityStatus = "NotCancellable").toLanriRia().cancellabilityStatus)
        assertEquals(AttendanceStatus.Unrecorded, classDetails.copy(cancellabilityStatus = "EarlyCancellable").toLanriRia().cancellabilityStatus)
        assertEquals(AttendanceStatus.Unrecorded, classDetails.toLanriRia().cancellabilityStatus)

        val plain = classDetails.toLanriRia()
        // Without waitlisting the status is WaitlistNone, and the missing signedIn and review
        // count become false and 0.
        assertEquals(WaitlistStatus.WaitlistNone, plain.waitlisting)
        assertEquals(false, plain.signedIn)
        assertEquals(0, plain.totalReviews)
        // When waitlisting is present, it is wrapped in Waitlist and keeps its position.
        val waitlisted = classDetails.copy(waitlisting = Waitlisting(id = 8, position = 3)).toLanriRia().waitlisting as WaitlistStatus.Waitlist
        assertEquals(3, waitlisted.entity.position)

        // No content format gives NoLivestream, and "InPerson" stays NoLivestream even when a
        // meeting link is set.
        assertEquals(LivestreamSource.NoLivestream, plain.contentFormatEntity)
        val link = "https://stream.example/room"
        assertEquals(
            LivestreamSource.NoLivestream,
            classDetails.copy(contentFormat = "InPerson", livestreamMeetingLink = link).toLanriRia().contentFormatEntity
        )
        // A "Livestream:" format selects the livestream kind, which carries the meeting link.
        assertEquals(
            LivestreamSource.LorrenorLivestream(link),
            classDetails.copy(contentFormat = "Livestream:Lorrenor", livestreamMeetingLink = link).toLanriRia().contentFormatEntity
        )
        // With no meeting link, the livestream kind carries "".
        assertEquals(LivestreamSource.OtherLivestream(""), classDetails.copy(contentFormat = "Livestream:Other").toLanriRia().contentFormatEntity)

        // classId and classInstanceId are both required, and either one missing throws
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { classDetails.copy(classId = null).toLanriRia() }
        assertThrows(IllegalStateException::class.java) { classDetails.copy(classInstanceId = null).toLanriRia() }
    }

    @Test
    fun settingChangesKeepTheirKindInTheCacheAndReadBack() {
        // One change of each kind, all for site "12", each with a different value type.
        val settings = listOf(
            Appointment2.PendingChangeCreate(siteName = "12", settingName = "maxBookings", value = 3),
            Appointment2.PendingChangeUpdate(siteName = "12", settingName = "currency", value = "USD"),
            Appointment2.PendingChangeDelete(siteName = "12", settingName = "waitlist", value = true),
        )
        val entries = settings.toCacheEntries()
        // Create is stored as a pending entry with isNew true, Update as pending with isNew false,
        // and Delete as a cancelled entry.
        assertEquals(listOf(true, false), entries.take(2).map { (it as CacheEntry.CachedPending).isNew })
        assertTrue(entries[2] is CacheEntry.CachedCancelled)
        // The cache id joins site and setting with a slash, for example "12/maxBookings", and the
        // site alone becomes ownerId.
        assertEquals(listOf("12/maxBookings", "12/currency", "12/waitlist"), entries.map { it.id })
        assertEquals(listOf("12", "12", "12"), entries.map { it.ownerId })

        // Reading the entries back restores the same list in the same order, each with its value
        // and kind.
        assertEquals(settings, CachedItemMapper.toDomainList(entries))
        // A confirmed entry reads back as an update whose value is the stored details; startTime
        // does not appear in the result.
        val confirmed = CacheEntry.CachedConfirmed(id = "12/currency", ownerId = "12", details = "EUR", startTime = 0)
        assertEquals(Appointment2.PendingChangeUpdate("12", "currency", "EUR"), CachedItemMapper.toDomain(confirmed))
        // An empty list gives an empty list.
        assertEquals(emptyList<Appointment2>(), CachedItemMapper.toDomainList(emptyList()))
    }

    @Test
    fun cachedCategoryWithTheAutopayIdIsTheAutopayEntry() {
        // objectId -99 marks the autopay category, which keeps only parentId and siteId.
        val autopay = ObjectRefEntity(objectId = -99L, parentId = 5, type = "", imageUrl = "", siteId = 12)
        assertEquals(ServiceCategory2.AutoPayCategory(parentId = 5, siteId = 12), autopay.toSubscription())

        // Any other id gives a regular entry whose type text is mapped to a ProgramType:
        // "appointment" gives APPOINTMENT.
        val entry = autopay.copy(objectId = 7, type = "appointment", name = "Massage").toSubscription() as ServiceCategory2.ServiceCategoryEntry
        assertEquals(7L, entry.id)
        assertEquals(ProgramType.APPOINTMENT, entry.type)
        assertEquals("Massage", entry.name)
        // Type text that is not recognised, such as "spa", gives OTHER.
        assertEquals(ProgramType.OTHER, autopay.copy(objectId = 8, type = "spa").toSubscription().let { (it as ServiceCategory2.ServiceCategoryEntry).type })
    }

    @Test
    fun staffNullsAreStoredAsEmptyTextButReachTheStaffAsNull() {
        val staff = StaffMember(id = 4, name = "Sam Lee", firstName = "Sam", lastName = "Lee", role = "Instructor")
        // The cache entity stores missing email, photo, gender and bio as "", and takes
        // displayName from name.
        val entity = staff.toEntity(siteId = "12")
        assertEquals("", entity.email)
        assertEquals("", entity.photoUrl)
        assertEquals("", entity.gender)
        assertEquals("", entity.bio)
        assertEquals("Sam Lee", entity.displayName)
        assertEquals("Instructor", entity.role)

        // Converting the same member to Staff keeps the missing values as null.
        val legacy = staff.toStaff()
        assertNull(legacy.email)
        assertNull(legacy.imageUrl)
        assertEquals("Sam", legacy.firstName)
    }
}
