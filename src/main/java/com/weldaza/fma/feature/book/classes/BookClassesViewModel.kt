/*
 * Loads one week of classes for a classes page and keeps the staff filter's view of them.
 * loadClasses cancels any load in flight, fetches the week from ClassScheduleService and maps each
 * item to a ClassEntity in the club's zone. It then groups the classes by start day, keeps only
 * days in the week, and publishes the sorted map. allClasses holds the unfiltered week, which the
 * filter reads through currentFilters. applyFilters only changes what classes shows, and the next
 * load replaces it. The two tracking methods send analytics events and touch no state.
 */
package com.weldaza.fma.feature.book.classes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.book.data.ClassScheduleService
import com.weldaza.fma.feature.book.data.ScheduleClassMapper
import com.weldaza.fma.util.AnalyticsTracker
import credentials.CredentialsManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * One classes page of the Book tab: the studio's classes of the week from the day picked, by day
 * (days without classes included), and the staff filter's selection of them.
 */
class BookClassesViewModel(
    private val service: ClassScheduleService,
    private val session: ClassBookingSession,
    private val credentialsManager: CredentialsManager,
) : ViewModel() {

    /**
     * Replaced only by a load that succeeds. A failed load keeps the previous week.
     */
    private var allClasses: Map<LocalDate, List<ClassEntity>?> = emptyMap()

    private val mutableClasses = MutableLiveData<Map<LocalDate, List<ClassEntity>?>>()

    /** The classes shown: all of the week, or those of the staff picked in the filter. */
    val classes: LiveData<Map<LocalDate, List<ClassEntity>?>> = mutableClasses

    private val mutableIsLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = mutableIsLoading

    private val mutableError = MutableLiveData<Throwable?>()
    val error: LiveData<Throwable?> = mutableError

    /** The week loading; a day picked meanwhile replaces it, so its answer can't show over the week picked. */
    private var classesJob: Job? = null

    /** Loads the week from [startDate] of the programs [programIds] (all programs when empty). */
    fun loadClasses(startDate: LocalDate, programIds: List<Int>) {
        // Seven days inclusive: a week starting on a Monday ends on the Sunday.
        val endDate = startDate.plusDays(DAYS_SHOWN - 1)
        // Cancelling the earlier job keeps its late answer from replacing the week that was picked
        // last.
        classesJob?.cancel()
        mutableIsLoading.value = true
        classesJob = viewModelScope.launch {
            try {
                // ZoneId.of throws on an unknown zone id, and that exception is reported through
                // error like a failed request.
                val zone = ZoneId.of(credentialsManager.getClubTimezone())
                // Only the mapper gets this id, with 0 when none is set. The request itself names
                // session.siteId().
                val siteId = credentialsManager.getCurrentSiteId() ?: 0
                // The end bound is midnight after the last day. For a week from day D, startDate
                // is D at 00:00:00 and endDate is D+7 at 00:00:00, both formatted as
                // yyyy-MM-dd'T'HH:mm:ss. An empty program list sends null.
                val items = service.getClasses(
                    siteId = session.siteId(),
                    locationId = credentialsManager.getCurrentSite().locationId?.toLong(),
                    programIds = programIds.takeIf { it.isNotEmpty() }?.joinToString(","),
                    startDate = startDate.atStartOfDay().format(DATE_TIME),
                    endDate = endDate.plusDays(1).atStartOfDay().format(DATE_TIME),
                )
                // Classes without a start day, or starting outside the week, are dropped. The !!
                // holds because null keys were filtered out first.
                val byDay = items.map { ScheduleClassMapper.toClassEntity(it, siteId, zone) }
                    .groupBy { startDayOf(it) }
                    .filterKeys { it != null && it in startDate..endDate }
                    .mapKeys { it.key!! }
                    .toMutableMap<LocalDate, List<ClassEntity>?>()
                // fillMissingDays gets the mutable map and the week's bounds before the map is
                // sorted and published.
                byDay.fillMissingDays(startDate, endDate)
                allClasses = byDay.toSortedMap()
                // The error is cleared before the new classes are posted, so observers see no
                // stale error alongside fresh data.
                mutableError.value = null
                mutableClasses.value = allClasses
            } catch (e: Exception) {
                // Cancellation from a replaced load is rethrown, so it is never reported as an
                // error.
                if (e is CancellationException) throw e
                mutableError.value = e
            } finally {
                // A replaced load leaves the progress to the one replacing it.
                if (isActive) mutableIsLoading.value = false
            }
        }
    }

    /** All classes of the week, which the staff filter picks from. */
    fun currentFilters(): Map<LocalDate, List<ClassEntity>?> = allClasses

    /** Shows the classes the staff filter picked. */
    fun applyFilters(filteredClasses: Map<LocalDate, List<ClassEntity>?>) {
        // allClasses is left untouched, so the filter can be applied again from the whole week.
        mutableClasses.value = filteredClasses
    }

    /**
     * Sends the date as ISO text, or null when no date was given.
     */
    fun trackDateSelection(eventName: String, date: LocalDate?) {
        AnalyticsTracker.getInstance().trackEvent(
            SCHEDULE_DATE_EVENT,
            mapOf("status" to eventName, "date" to date?.toString(), "region" to "schedule"),
        )
    }

    fun logEvent(eventName: String) {
        AnalyticsTracker.getInstance().trackEvent(SCHEDULE_DATE_EVENT, mapOf("status" to eventName, "region" to "schedule"))
    }

    /**
     * Timed classes use the date of their start, and undated spans use their own start date.
     */
    private fun startDayOf(classEntity: ClassEntity): LocalDate? = when (val span = classEntity.dateTime) {
        is ScheduleSpan.DateTimeRange -> span.startDateTime.toLocalDate()
        is ScheduleSpan.UndatedSpan -> span.startDate
    }

    private companion object {
        /**
         * Used as the week's length in loadClasses.
         */
        const val DAYS_SHOWN = 7L
        const val SCHEDULE_DATE_EVENT = "Schedule Date Picker"
        val DATE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
    }
}
