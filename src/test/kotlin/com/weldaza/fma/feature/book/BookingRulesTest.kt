/*
 * Tests how ScheduleClassMapper turns a schedule class into a bookability state, a class entity
 * with a time zone and an open or closed booking window, and a row chip. Each case is built by
 * scheduleClass, which starts from a class with room and a waitlist and overrides only the fields
 * under test. Start and end times are written without an offset, in ZONE, relative to now, so the
 * mapper must read them in the zone it is given.
 */
package com.weldaza.fma.feature.book

import com.weldaza.fma.core.domain.BookabilityState
import com.weldaza.fma.feature.book.data.ScheduleClassMapper
import model.ScheduleClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** How a class of the schedule reads to the client: its bookability, and whether booking is still open. */
class BookingRulesTest {

    /**
     * The defaults describe an open class: 3 of 10 spots left, an empty waitlist of capacity 5,
     * and a start one day ahead. Null isBooked and isWaitlisted mean the client has no place yet.
     */
    private fun scheduleClass(
        spotsLeft: Int = 3,
        waitlistSize: Int = 0,
        waitlistCapacity: Int? = 5,
        isBooked: Boolean? = null,
        isWaitlisted: Boolean? = null,
        startsIn: java.time.Duration = java.time.Duration.ofDays(1),
    ): ScheduleClass {
        // The time is taken in ZONE and formatted without an offset, so only the zone passed to
        // toClassEntity can place it on the timeline.
        val start = LocalDateTime.now(ZONE).plus(startsIn)
        // spotsTaken is 10 minus spotsLeft, so spotsLeft = 0 yields 10 of 10 taken and keeps
        // capacity consistent.
        return ScheduleClass(
            id = "cls-9", sourceId = 9, name = "Barre", locationId = "loc-1", locationSourceId = 1, locationName = "Downtown",
            timeZoneId = null, staffId = "staff-4", staffName = "Ana Lee",
            startDateTime = start.format(TIME), endDateTime = start.plusHours(1).format(TIME),
            capacity = 10, spotsTaken = 10 - spotsLeft, spotsLeft = spotsLeft, waitlistSize = waitlistSize,
            waitlistCapacity = waitlistCapacity, isBooked = isBooked, isWaitlisted = isWaitlisted,
        )
    }

    @Test
    fun bookabilityFollowsTheClientsPlaceThenTheSpotsThenTheWaitlistRoom() {
        // A single spot left is enough to be Available.
        assertEquals(BookabilityState.Available, ScheduleClassMapper.bookabilityOf(scheduleClass(spotsLeft = 1)))
        // With no spots and a waitlist of 4 out of 5, the expected BookingLimits(4, 5, 1) carries
        // the size, the capacity and the 1 place still open (5 − 4).
        assertEquals(BookabilityState.BookingLimits(4, 5, 1), ScheduleClassMapper.bookabilityOf(scheduleClass(spotsLeft = 0, waitlistSize = 4)))
        // A waitlist at its capacity of 5 gives NoWaitlist.
        assertEquals(BookabilityState.NoWaitlist, ScheduleClassMapper.bookabilityOf(scheduleClass(spotsLeft = 0, waitlistSize = 5)))
        // The client's own waitlist place outranks the spot counts.
        assertEquals(BookabilityState.Waitlisted, ScheduleClassMapper.bookabilityOf(scheduleClass(spotsLeft = 0, isWaitlisted = true)))
        // A booked client gets a BookingStatus even when the class has no spots left.
        assertTrue(ScheduleClassMapper.bookabilityOf(scheduleClass(spotsLeft = 0, isBooked = true)) is BookabilityState.BookingStatus)
    }

    @Test
    fun classTimesAreReadInTheStudiosZoneAndBookingClosesAnHourBeforeTheStart() {
        // The start is one day away, well outside the closing window.
        val tomorrow = ScheduleClassMapper.toClassEntity(scheduleClass(), 5001, ZONE)
        assertEquals(ZONE, tomorrow.location.timeZone)
        assertTrue(tomorrow.isBookable())

        // A start 30 minutes ahead falls inside the final hour, so booking must read as closed.
        val inHalfAnHour = ScheduleClassMapper.toClassEntity(scheduleClass(startsIn = java.time.Duration.ofMinutes(30)), 5001, ZONE)
        assertEquals(false, inHalfAnHour.isBookable())
    }

    @Test
    fun rowChipsShowTheWaitlistRoomOrWhetherABookedClassStillHasRoom() {
        fun chip(item: ScheduleClass) = ScheduleClassMapper.toClassEntity(item, 5001, ZONE).bookingStatusChipState()
        // Count(1) is the one waitlist place left, 5 − 4.
        assertEquals(BookingStatus.Count(1), chip(scheduleClass(spotsLeft = 0, waitlistSize = 4)))
        // A booked class with spots left shows Available, and with none it shows Unavailable.
        assertEquals(BookingStatus.Available, chip(scheduleClass(spotsLeft = 2, isBooked = true)))
        assertEquals(BookingStatus.Unavailable, chip(scheduleClass(spotsLeft = 0, isBooked = true)))
        // An open class, and a full one whose waitlist is full too, show no chip.
        assertEquals(null, chip(scheduleClass(spotsLeft = 3)))
        assertEquals(null, chip(scheduleClass(spotsLeft = 0, waitlistSize = 5)))
    }

    /**
     * ZONE must match the zone passed to toClassEntity, and TIME gives the offset-free format that
     * scheduleClass writes.
     */
    private companion object {
        val ZONE: ZoneId = ZoneId.of("America/Los_Angeles")
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
    }
}
