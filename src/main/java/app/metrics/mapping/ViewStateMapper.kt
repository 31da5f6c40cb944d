/*
 * Builds chart axis data for the BPM and RPM performance views from a checkout state. Both
 * functions round the session labels for the x axis. For the y axis they put -1 ahead of the five
 * zone scores and drop zero scores, and they take colours from the CTA labels. BPM copies its
 * x-axis start and step from the session, while RPM derives both from the rounded labels and also
 * sets its titles and graph type.
 */
package app.metrics.mapping

import com.weldaza.fma.R
import com.weldaza.fma.feature.profile.presentation.metrics.PerformanceMetricsGraphType
import com.weldaza.fma.util.ColorUtils
import math.MathUtils
import entity.CheckoutUiState
import viewstate.PerformanceMetricsData

/**
 * The -1 is not 0, so it survives the filter, and the y list holds between 1 and 6 entries. Titles
 * and labels keep their defaults here.
 */
fun CheckoutUiState.buildBpmViewState() = PerformanceMetricsData(
    xAxisData = this.sessionMetrics.bpmLabels.map { MathUtils.roundFloat(it.toFloat()) },
    yAxisData = listOf(
        -1f,
        this.ctaState.bpmScore1,
        this.ctaState.bpmScore2,
        this.ctaState.bpmScore3,
        this.ctaState.bpmScore4,
        this.ctaState.bpmScore5
    ).filter { it != 0f },
    colorList = listOf(
        ColorUtils.formatColor(this.ctaState.label1),
        ColorUtils.formatColor(this.ctaState.label2),
        ColorUtils.formatColor(this.ctaState.label3),
        ColorUtils.formatColor(this.ctaState.label4),
        ColorUtils.formatColor(this.ctaState.label5)
    ),
    xAxisStart = this.sessionMetrics.bpmStart,
    xAxisStep = this.sessionMetrics.bpmStep,
)

fun CheckoutUiState.buildRpmViewState(): PerformanceMetricsData {
    val xAxisData = this.sessionMetrics.rpmLabels.map { MathUtils.roundFloat(it.toFloat()) }
    // The start is the smallest rounded label and the step is their rounded mean, so labels 60, 80
    // and 100 give start 60 and step 80.
    return PerformanceMetricsData(
        xAxisData = xAxisData,
        yAxisData = listOf(
            -1f,
            this.ctaState.rpmScore1,
            this.ctaState.rpmScore2,
            this.ctaState.rpmScore3,
            this.ctaState.rpmScore4,
            this.ctaState.rpmScore5
        ).filter { it != 0f },
        colorList = listOf(
            ColorUtils.formatColor(this.ctaState.label1),
            ColorUtils.formatColor(this.ctaState.label2),
            ColorUtils.formatColor(this.ctaState.label3),
            ColorUtils.formatColor(this.ctaState.label4),
            ColorUtils.formatColor(this.ctaState.label5)
        ),
        xAxisStart = xAxisData.minOrNull() ?: 0,
        // The average of an empty list is not a number, so an empty list maps to 0.
        xAxisStep = if (xAxisData.isNotEmpty()) MathUtils.roundDouble(xAxisData.average()) else 0,
        graphTitle = R.string.mets_rpm,
        graphLabel = R.string.mets_rpm_calc,
        graphType = PerformanceMetricsGraphType.RPM,
        yAxisLabel = R.string.mets_rpm_short_y
    )
}
