/*
 * Groups appointment metrics into daily, weekly and monthly buckets and turns each bucket into a
 * summary view state. buildMetricsByFilter parses each appointment's date in UTC, fills the
 * buckets and hands them to mapSummaries. mapSummaries gives empty buckets a shared fallback state
 * and sends every other bucket to buildSummaryViewState. The fallback comes from
 * toSummaryViewState on the first appointment, which sets only the two graph fields.
 */
package app.metrics.mapping

import com.weldaza.fma.feature.profile.presentation.metrics.MetricsFilter
import dates.DateFormats
import entity.AppointmentMetrics
import viewstate.GraphData
import viewstate.MetricsSummaryStats
import viewstate.MetricsSummaryViewState
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime

/**
 * Keeps every key, so a filter with no appointments still appears in the result, holding the
 * fallback state.
 */
fun Map<MetricsFilter, List<AppointmentMetrics>>.mapSummaries(
    emptyMetricsSummaryViewState: MetricsSummaryViewState
) = mapValues { (_, metrics) ->
    if (metrics.isEmpty()) {
        emptyMetricsSummaryViewState
    } else {
        metrics.buildSummaryViewState()
    }
}

fun List<AppointmentMetrics>.buildMetricsByFilter(): Map<MetricsFilter, MetricsSummaryViewState> {
    val dailyMetrics: MutableList<AppointmentMetrics> = mutableListOf()
    val weeklyMetrics: MutableList<AppointmentMetrics> = mutableListOf()
    val nowZoned = ZonedDateTime.now().withZoneSameInstant(ZoneOffset.UTC)
    // The cutoff is exact to the instant, not to the day. An appointment 7 days and 1 hour ago
    // falls outside the weekly bucket, while one exactly 7 days ago is kept.
    val weekAgo = ZonedDateTime.now().withZoneSameInstant(ZoneOffset.UTC).minusDays(7)

    // Daily holds today's appointments (UTC), weekly those of the last 7 days, monthly all of them.
    forEach {
        val appointmentDatetime =
            ZonedDateTime.parse(it.date, DateFormats.dateTimeFormatter().withZone(ZoneId.of("UTC")))
        // Today's appointments are added to weekly here because the else branch is skipped for
        // them.
        if (appointmentDatetime.toLocalDate() == nowZoned.toLocalDate()) {
            dailyMetrics.add(it)
            weeklyMetrics.add(it)
        } else if (appointmentDatetime.isBefore(weekAgo).not()) {
            weeklyMetrics.add(it)
        }
    }

    // Empty input returns an empty map before any bucket is summarised, so the caller gets no
    // filters at all.
    val emptyMetricsSummaryViewState = this.firstOrNull()?.toSummaryViewState() ?: return emptyMap()

    return mapOf(
        MetricsFilter.Daily to dailyMetrics,
        MetricsFilter.Weekly to weeklyMetrics,
        MetricsFilter.Monthly to this
    ).mapSummaries(
        emptyMetricsSummaryViewState = emptyMetricsSummaryViewState
    )
}

fun AppointmentMetrics?.toSummaryViewState() = MetricsSummaryViewState(
    rpmGraphData = this?.checkoutUiState?.ctaState?.toRpmBase() ?: GraphData.Empty,
    bpmGraphData = this?.checkoutUiState?.ctaState?.toBpmBase() ?: GraphData.Empty
)

fun List<AppointmentMetrics>.buildSummaryViewState(): MetricsSummaryViewState {
    return MetricsSummaryViewState(
        buildStatsSummary(),
        rpmGraphData = this.combineRpmGraphs(),
        bpmGraphData = this.combineBpmGraphs()
    )
}

/**
 * A missing session counts as score 0 and still adds to the count. The average uses integer
 * division, so scores 7 and 8 give sum 15 and average 7.
 */
fun List<AppointmentMetrics>.buildStatsSummary(): MetricsSummaryStats {
    val scores = map { it.checkoutUiState?.sessionMetrics?.totalValue ?: 0 }
    val highScore = scores.maxOrNull() ?: 0
    val sum = scores.sum()
    return if (isNotEmpty()) MetricsSummaryStats(
        workoutCount = size,
        scoreSum = sum,
        scoreAverage = sum / size,
        highScore = highScore
    ) else MetricsSummaryStats()
}
