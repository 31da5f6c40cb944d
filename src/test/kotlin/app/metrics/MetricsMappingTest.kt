/*
 * Checks how lists of appointment metrics become summary stats, groups per filter, combined rpm
 * and bpm graphs and the rpm chart state, and also covers colour parsing and the metrics request's
 * query map. The builder wraps one session in a checkout state that always carries the same zone
 * scores and colours, or leaves the state null when total is null, so each test varies only the
 * values it checks. Dates default to the current UTC moment, so they fall in today's period.
 */
package app.metrics

import app.metrics.mapping.buildMetricsByFilter
import app.metrics.mapping.buildRpmViewState
import app.metrics.mapping.buildStatsSummary
import app.metrics.mapping.combineBpmGraphs
import app.metrics.mapping.combineRpmGraphs
import app.metrics.request.AppointmentsWithMetricsRequest
import com.weldaza.fma.feature.profile.presentation.metrics.MetricsFilter
import com.weldaza.fma.util.ColorUtils
import dates.DateFormats
import entity.AppointmentMetrics
import entity.CheckoutCtaState
import entity.CheckoutUiState
import entity.SessionMetrics
import org.junit.Assert.assertEquals
import org.junit.Test
import viewstate.GraphData
import viewstate.MetricsSummaryStats
import java.time.ZoneOffset
import java.time.ZonedDateTime

class MetricsMappingTest {

    /**
     * Two rpm zone scores are zero, so tests can see zeros dropped from the chart axis but kept in
     * the placeholder graph.
     */
    private val zones = CheckoutCtaState(
        bpmScore1 = 1f, bpmScore2 = 2f, bpmScore3 = 3f, bpmScore4 = 4f, bpmScore5 = 5f,
        rpmScore1 = 10f, rpmScore2 = 0f, rpmScore3 = 30f, rpmScore4 = 0f, rpmScore5 = 50f,
        label1 = "#FF0000", label2 = "#00FF00", label3 = "#0000FF", label4 = "#FFFFFF", label5 = "#000000",
    )
    private val now = ZonedDateTime.now(ZoneOffset.UTC)
    private val today = now.format(DateFormats.dateTimeFormatter())

    private fun metrics(
        date: String = today,
        total: Int? = 0,
        rpm: List<Long> = listOf(0, 0, 0, 0, 0),
        bpm: List<Int> = listOf(0, 0, 0, 0, 0),
        rpmLabels: List<Double> = emptyList(),
    ) = AppointmentMetrics(
        date = date,
        checkoutUiState = total?.let {
            CheckoutUiState(
                zones,
                SessionMetrics(
                    totalValue = it,
                    rpmValue1 = rpm[0], rpmValue2 = rpm[1], rpmValue3 = rpm[2], rpmValue4 = rpm[3], rpmValue5 = rpm[4],
                    bpmValue1 = bpm[0], bpmValue2 = bpm[1], bpmValue3 = bpm[2], bpmValue4 = bpm[3], bpmValue5 = bpm[4],
                    rpmLabels = rpmLabels,
                ),
            )
        },
    )

    @Test
    fun statsCountMissingStateAsZeroAndAverageByIntegerDivision() {
        // A null checkout state still counts as a workout scoring 0: 4 workouts, sum 5+6+6+0 = 17,
        // average 17/4 = 4 by integer division, high score 6.
        val list = listOf(metrics(total = 5), metrics(total = 6), metrics(total = 6), metrics(total = null))
        assertEquals(MetricsSummaryStats(workoutCount = 4, scoreSum = 17, scoreAverage = 4, highScore = 6), list.buildStatsSummary())
        assertEquals(MetricsSummaryStats(), emptyList<AppointmentMetrics>().buildStatsSummary())
    }

    @Test
    fun metricsAreSplitIntoTodayLastSevenDaysAndAll() {
        val fmt = DateFormats.dateTimeFormatter()
        val list = listOf(
            metrics(total = 10),
            metrics(date = now.minusDays(3).format(fmt), total = 20),
            metrics(date = now.minusDays(10).format(fmt), total = 30),
        )
        // The filters nest: Daily holds today's entry, Weekly adds the one from three days ago,
        // and Monthly holds all three, summing 10+20+30 = 60.
        val byFilter = list.buildMetricsByFilter()
        assertEquals(1, byFilter.getValue(MetricsFilter.Daily).stats.workoutCount)
        assertEquals(2, byFilter.getValue(MetricsFilter.Weekly).stats.workoutCount)
        assertEquals(3, byFilter.getValue(MetricsFilter.Monthly).stats.workoutCount)
        assertEquals(60, byFilter.getValue(MetricsFilter.Monthly).stats.scoreSum)

        // A period without workouts gets the placeholder: zone scores but no values and no stats.
        val oldOnly = listOf(metrics(date = now.minusDays(10).format(fmt), total = 30)).buildMetricsByFilter()
        val daily = oldOnly.getValue(MetricsFilter.Daily)
        assertEquals(MetricsSummaryStats(), daily.stats)
        assertEquals(emptyList<Long>(), daily.rpmGraphData.values)
        // The placeholder's scores are the zone rpm scores in order, zeros included.
        assertEquals(listOf(10f, 0f, 30f, 0f, 50f), daily.rpmGraphData.scores)

        // An empty list yields no filters at all rather than placeholders.
        assertEquals(emptyMap<MetricsFilter, Any>(), emptyList<AppointmentMetrics>().buildMetricsByFilter())
    }

    @Test
    fun combinedGraphsSumEachSlotAndDropZeroRpmTotals() {
        val list = listOf(
            metrics(rpm = listOf(3, 0, 5, 0, 0), bpm = listOf(1, 2, 3, 4, 5)),
            metrics(rpm = listOf(1, 0, 0, 0, 0), bpm = listOf(1, 1, 1, 1, 1)),
            metrics(total = null),
        )
        // Each of the five slots is summed over the workouts that have a state: rpm gives 4, 0, 5,
        // 0, 0 and drops the zero sums, while bpm keeps all five sums from 2 to 6.
        assertEquals(listOf(4L, 5L), list.combineRpmGraphs().values)
        assertEquals(listOf(2L, 3L, 4L, 5L, 6L), list.combineBpmGraphs().values)
        // Bpm colours are the zone label strings parsed into opaque colour ints.
        assertEquals(listOf(0xFFFF0000.toInt(), 0xFF00FF00.toInt(), 0xFF0000FF.toInt(), 0xFFFFFFFF.toInt(), 0xFF000000.toInt()),
            list.combineBpmGraphs().colors)

        // With no workouts, rpm falls back to a default graph and bpm to the empty one.
        assertEquals(GraphData(), emptyList<AppointmentMetrics>().combineRpmGraphs())
        assertEquals(GraphData.Empty, emptyList<AppointmentMetrics>().combineBpmGraphs())
    }

    @Test
    fun rpmChartAxisComesFromTheLabelsAndZeroScoresAreDropped() {
        val state = metrics(rpmLabels = listOf(10.4, 20.6)).checkoutUiState!!
        val chart = state.buildRpmViewState()
        // Labels are rounded to the nearest integer, 10.4 to 10 and 20.6 to 21, and the axis
        // starts at the first one.
        assertEquals(listOf(10, 21), chart.xAxisData)
        assertEquals(10, chart.xAxisStart)
        assertEquals(16, chart.xAxisStep)
        // The y axis starts with -1 and then lists only the non-zero rpm scores, while all five
        // colours are kept.
        assertEquals(listOf(-1f, 10f, 30f, 50f), chart.yAxisData)
        assertEquals(5, chart.colorList.size)

        // With no labels, both the axis start and the step are 0.
        val empty = metrics().checkoutUiState!!.buildRpmViewState()
        assertEquals(0, empty.xAxisStart)
        assertEquals(0, empty.xAxisStep)
    }

    @Test
    fun colourStringsAreReadWithOrWithoutHashAndAlpha() {
        // Six hex digits get full alpha, with or without the hash; eight digits keep their own
        // alpha; text that is not hex, and null, both give 0.
        assertEquals(0xFFFF0000.toInt(), ColorUtils.formatColor("#FF0000"))
        assertEquals(0xFF00FF00.toInt(), ColorUtils.formatColor("00FF00"))
        assertEquals(0x80FF0000.toInt(), ColorUtils.formatColor("#80FF0000"))
        assertEquals(0, ColorUtils.formatColor("red"))
        assertEquals(0, ColorUtils.formatColor(null))
    }

    @Test
    fun queryMapLeavesOutEmptyValues() {
        // Without optional values only the ids, profile, include flag and paging keys are sent; a
        // start date adds a StartDate key, and the page index is written as text.
        val bare = AppointmentsWithMetricsRequest(facilityExternalId = 1, facilityLocationExternalId = 2).toQueryMap()
        assertEquals(
            setOf("facilityExternalId", "facilityLocationExternalId", "usingProfileExternalId", "includeMetrics", "pageSize", "pageIndex"),
            bare.keys,
        )
        val dated = AppointmentsWithMetricsRequest(1, 2, startDate = "2024-03-01").toQueryMap(pageIndex = 3)
        assertEquals("2024-03-01", dated["StartDate"])
        assertEquals("3", dated["pageIndex"])
    }
}
