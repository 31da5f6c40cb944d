/*
 * Registers a recording AnalyticsLogger with LogoutEventReporter before each test and removes it
 * after, so every event the code under test sends ends up in records. One test checks how a
 * feature event's constants become the record's name and attributes. The other drives
 * ComposableOverlayHelper with a fixed today through loading its week pages, jumping to dates and
 * reporting a selected day.
 */
package app.analytics

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.weldaza.fma.feature.common.composables.ComposableOverlayHelper
import logging.LogoutEventReporter
import logs.AnalyticsLogger
import logs.LogoutEventRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.time.LocalDate

@RunWith(AndroidJUnit4::class)
class SharedAnalyticsAndCalendarTest {

    private val records = mutableListOf<LogoutEventRecord>()
    /**
     * Accepts every record and keeps them in arrival order, so a test can read the single or the
     * last event sent.
     */
    private val logger = object : AnalyticsLogger {
        override fun shouldLog(log: LogoutEventRecord) = true
        override fun onLog(log: LogoutEventRecord) {
            records += log
        }
    }

    @Before
    fun setUp() = LogoutEventReporter.add(logger)

    /**
     * Removing the logger stops later tests from adding records to this instance's list.
     */
    @After
    fun tearDown() = LogoutEventReporter.remove(logger)

    @Test
    fun notificationPromptTapReachesTheLoggers() {
        val sv = AnalyticsConstants.ScreenViews
        trackFeatureEvent(
            screen = sv.okayAllow.name,
            eventName = AnalyticsConstants.EventName.notificationsRequest,
            screenId = AnalyticsConstants.ScreenId.firstTime,
            screenViewsReporting = sv.okayAllow.screen,
            actionName = AnalyticsConstants.ActionName.tap,
        )

        val record = records.single()
        // The name joins the screen name and the action with a colon and a space, so a tap on the
        // Okay Allow screen gives this name.
        assertEquals("Okay Allow: tap", record.name)
        assertEquals("interaction", record.attributes["type"])
        assertEquals("notifications-request", record.attributes["feature"])
        assertEquals("first-time", record.attributes["appRegion"])
        assertEquals("okay-allow", record.attributes["screen"])
    }

    @Test
    fun calendarPagesJumpsAndReportsTheSelectedDay() {
        // A Wednesday, so the first page (this week) also holds days before today.
        val today = LocalDate.of(2026, 12, 16)
        // Today comes from the lambda, so the pages are built around a fixed day instead of the
        // clock.
        val helper = ComposableOverlayHelper { today }
        helper.loadPages()
        assertEquals(today, helper.selectedDate.value)
        assertEquals(0, helper.currentPage)
        val firstWeek = helper.pages.value!!.first().days
        assertTrue(firstWeek.any { it.date == today && it.isSelected && it.isEnabled })
        assertTrue(firstWeek.filter { it.date.isBefore(today) }.none { it.isEnabled })

        // Jumping to a later day shows its week and selects it; days with items are marked.
        val later = today.plusDays(14)
        helper.updateScheduleItems(mapOf(later to listOf(com.weldaza.fma.model.ScheduleItem())))
        helper.jumpToDate(later)
        assertEquals(later, helper.selectedDate.value)
        // Fourteen days ahead falls two weeks on, so with this week as page 0 it lands on page 2.
        assertEquals(2, helper.currentPage)
        val day = helper.pages.value!![2].days.single { it.date == later }
        assertTrue(day.isSelected && day.hasItems)

        // A day before today selects today instead.
        helper.jumpToDate(today.minusDays(3))
        assertEquals(today, helper.selectedDate.value)
        assertEquals(0, helper.currentPage)

        helper.trackCalendarDateSelected(AnalyticsConstants.ScreenId.appointmentTimes, later)
        val record = records.last()
        assertEquals("Select Date: selected", record.name)
        assertEquals("appointment-times", record.attributes["appRegion"])
        // The attributes give the days from today to the chosen date, 14, and its weekday in lower
        // case.
        assertEquals(14, record.attributes["numberOfDaysFromToday"])
        assertEquals("wednesday", record.attributes["dayOfWeek"])
    }
}
