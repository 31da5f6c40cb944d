/*
 * Keeps the calendar strip's state as a ViewModel: week pages counted from the current week's
 * first day, the selected date and the page shown. Any change to the selection or to the days with
 * items rebuilds every page, so pages always carries a complete list. Call loadPages first,
 * because pages has no value until a rebuild runs. All dates are read through today, so every
 * calculation follows that one clock.
 */
package com.weldaza.fma.feature.common.composables

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsConstants
import app.analytics.trackScheduleDay
import com.weldaza.fma.model.ScheduleItem
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.time.temporal.WeekFields
import java.util.Locale
import tracking.AnalyticsEventName

/**
 * State of the [HorizontalCalendar] shown above a day's list: the week pages (from the current
 * week on), the page shown and the selected day, and which days have items to book.
 */
class ComposableOverlayHelper(
    private val today: () -> LocalDate = { LocalDate.now() },
) : ViewModel() {

    private val mutablePages = MutableLiveData<List<CalendarPage>>()
    val pages: LiveData<List<CalendarPage>> = mutablePages

    private val mutableSelectedDate = MutableLiveData<LocalDate>()

    /** The selected day; today until another day is picked. */
    val selectedDate: LiveData<LocalDate> = mutableSelectedDate

    /** The page (week) the calendar shows. */
    var currentPage by mutableIntStateOf(0)
        private set

    // Starts at 52 and only grows, when jumpToDate lands beyond the last page.
    private var weekCount = WEEKS_SHOWN
    private var daysWithItems: Set<LocalDate> = emptySet()

    // Read once from the default locale, e.g. Sunday for the US and Monday for most of Europe.
    private val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek

    // e.g. with weeks starting on Monday, a Thursday today gives the Monday three days earlier.
    private fun firstWeekStart(): LocalDate = today().with(TemporalAdjusters.previousOrSame(firstDayOfWeek))

    /** Builds the week pages and selects today when no day is selected yet. */
    fun loadPages() {
        if (mutableSelectedDate.value == null) {
            mutableSelectedDate.value = today()
        }
        // Opens on the selected day's week, so a day picked earlier survives a reload.
        currentPage = pageOf(mutableSelectedDate.value ?: today())
        rebuildPages()
    }

    /** Marks the days that have bookable items (a non-empty list in [itemsByDate]). */
    fun updateScheduleItems(itemsByDate: Map<LocalDate, List<ScheduleItem>>) {
        // The set is replaced, not merged, and days whose list is empty are not marked.
        daysWithItems = itemsByDate.filterValues { it.isNotEmpty() }.keys
        rebuildPages()
    }

    fun selectPage(page: Int) {
        // Stored as given, without checking it against the page count.
        currentPage = page
    }

    fun selectDate(date: LocalDate) {
        mutableSelectedDate.value = date
        rebuildPages()
    }

    /** Shows the week of [date] and selects it (a day before today selects today). */
    fun jumpToDate(date: LocalDate) {
        // e.g. with 52 weeks and a date 60 weeks ahead, page 60 raises weekCount to 61, so that
        // page exists.
        val target = if (date.isBefore(today())) today() else date
        val page = pageOf(target)
        if (page >= weekCount) weekCount = page + 1
        currentPage = page
        selectDate(target)
    }

    /** Reports the day picked on the calendar strip of the screen [screenId]. */
    fun trackCalendarDateSelected(screenId: String, date: LocalDate) {
        // The day offset is signed: yesterday gives -1 and today gives 0.
        trackScheduleDay(
            screenId,
            AnalyticsConstants.ScreenViews.horizontalCalendar.screen,
            AnalyticsEventName.selected,
            ChronoUnit.DAYS.between(today(), date).toInt(),
            date.dayOfWeek.name.lowercase(Locale.ROOT)
        )
    }

    // Both ends are aligned to the first day of the week, so whole weeks are counted exactly;
    // earlier dates clamp to page 0.
    private fun pageOf(date: LocalDate): Int =
        ChronoUnit.WEEKS.between(firstWeekStart(), date.with(TemporalAdjusters.previousOrSame(firstDayOfWeek)))
            .toInt().coerceAtLeast(0)

    private fun rebuildPages() {
        val start = firstWeekStart()
        val now = today()
        val selected = mutableSelectedDate.value
        // Every page has seven days from its week start; days of the first week that fall before
        // today are kept but disabled.
        mutablePages.value = (0 until weekCount).map { week ->
            CalendarPage((0L until 7L).map { offset ->
                val day = start.plusWeeks(week.toLong()).plusDays(offset)
                CalendarDay(
                    date = day,
                    isSelected = day == selected,
                    hasItems = day in daysWithItems,
                    isEnabled = !day.isBefore(now),
                )
            })
        }
    }

    private companion object {
        /** Weeks the calendar offers ahead. */
        const val WEEKS_SHOWN = 52
    }
}
