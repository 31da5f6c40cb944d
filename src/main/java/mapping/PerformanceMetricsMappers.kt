/*
 * Three mappings live here. A workout's metrics become fixed five-zone UI state. A class and its
 * optional metrics become AppointmentMetrics, whose date and id default to "" when missing. A
 * graph's view state becomes chart data, with each colour masked to its low 24 bits: 0xFF112233
 * becomes "#112233", dropping the alpha. The chart's description arguments are the number of data
 * points and their maximum, which is null when there are none.
 */
package mapping

import com.weldaza.fma.R
import com.mindbodyonline.fitmetrix.api.model.performancemetricsv2.AppointmentWithMetrics
import com.mindbodyonline.fitmetrix.api.model.performancemetricsv2.WorkoutMetrics
import entity.AppointmentMetrics
import entity.CheckoutCtaState
import entity.CheckoutUiState
import entity.SessionMetrics

/**
 * The zones and recorded values of one workout. A zone the API left out counts as 0 (colour ""),
 * and surplus entries beyond the fifth zone are ignored.
 */
fun toPerformanceMetrics(metrics: WorkoutMetrics): CheckoutUiState {
    // Null lists become empty, so getOrElse supplies the defaults. For example, bpmZoneScores
    // [12.5, 30] gives bpmScore1 12.5 and bpmScore2 30, and the other three get 0.
    val bpmScores = metrics.bpmZoneScores.orEmpty()
    val rpmScores = metrics.rpmZoneScores.orEmpty()
    // Zone colours fill label1 to label5 of the CTA state, by the same index as the scores.
    val colors = metrics.zoneColors.orEmpty()
    val bpmValues = metrics.bpmZoneValues.orEmpty()
    // The rpm values are Long and the bpm values Int, so their zero defaults differ in type.
    val rpmValues = metrics.rpmZoneValues.orEmpty()
    // Every list is read by position: index 0 is zone 1 in each of them. Missing scalar fields
    // become 0, and missing label lists become empty.
    return CheckoutUiState(
        ctaState = CheckoutCtaState(
            bpmScore1 = bpmScores.getOrElse(0) { 0f },
            bpmScore2 = bpmScores.getOrElse(1) { 0f },
            bpmScore3 = bpmScores.getOrElse(2) { 0f },
            bpmScore4 = bpmScores.getOrElse(3) { 0f },
            bpmScore5 = bpmScores.getOrElse(4) { 0f },
            rpmScore1 = rpmScores.getOrElse(0) { 0f },
            rpmScore2 = rpmScores.getOrElse(1) { 0f },
            rpmScore3 = rpmScores.getOrElse(2) { 0f },
            rpmScore4 = rpmScores.getOrElse(3) { 0f },
            rpmScore5 = rpmScores.getOrElse(4) { 0f },
            label1 = colors.getOrElse(0) { "" },
            label2 = colors.getOrElse(1) { "" },
            label3 = colors.getOrElse(2) { "" },
            label4 = colors.getOrElse(3) { "" },
            label5 = colors.getOrElse(4) { "" },
        ),
        sessionMetrics = SessionMetrics(
            instructorId = metrics.instructorId ?: 0,
            clientId = metrics.clientId ?: 0,
            locationId = metrics.locationId ?: 0,
            programId = metrics.programId ?: 0,
            totalValue = metrics.totalValue ?: 0,
            bpmStart = metrics.bpmStart ?: 0,
            bpmStep = metrics.bpmStep ?: 0,
            bpmValue1 = bpmValues.getOrElse(0) { 0 },
            bpmValue2 = bpmValues.getOrElse(1) { 0 },
            bpmValue3 = bpmValues.getOrElse(2) { 0 },
            bpmValue4 = bpmValues.getOrElse(3) { 0 },
            bpmValue5 = bpmValues.getOrElse(4) { 0 },
            rpmValue1 = rpmValues.getOrElse(0) { 0L },
            rpmValue2 = rpmValues.getOrElse(1) { 0L },
            rpmValue3 = rpmValues.getOrElse(2) { 0L },
            rpmValue4 = rpmValues.getOrElse(3) { 0L },
            rpmValue5 = rpmValues.getOrElse(4) { 0L },
            bpmLabels = metrics.bpmLabels.orEmpty(),
            rpmLabels = metrics.rpmLabels.orEmpty(),
        ),
    )
}

/**
 * One class with its metrics, if it has any. [facilityExternalId] is the facility the request
 * asked for; without it the facility the API names is kept.
 */
fun AppointmentWithMetrics.toAppointmentMetrics(facilityExternalId: Long? = null): AppointmentMetrics =
    AppointmentMetrics(
        date = startDateTime.orEmpty(),
        checkoutUiState = metrics?.let { toPerformanceMetrics(it) },
        appointmentId = appointmentExternalId.orEmpty(),
        facilityExternalId = facilityExternalId ?: this.facilityExternalId,
    )

/**
 * The line chart of one workout graph: the recorded values in order, the zone thresholds (the leading
 * -1 opens the first zone) as the y axis guidelines, and each zone's colour as "#RRGGBB".
 */
fun viewstate.PerformanceMetricsData.toChartData(): model.PerformanceMetricsData =
    model.PerformanceMetricsData(
        dataPoints = xAxisData,
        zoneThresholds = yAxisData,
        zoneColors = colorList.map { String.format("#%06X", 0xFFFFFF and it) },
        graphType = graphType,
        titleRes = graphTitle,
        titleContentDescriptionRes = graphLabel,
        contentDescriptionRes = R.string.performance_chart_description,
        contentDescriptionArg1 = xAxisData.size,
        contentDescriptionArg2 = xAxisData.maxOrNull()?.toString(),
    )
