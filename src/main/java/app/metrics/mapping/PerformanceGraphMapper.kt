/*
 * Builds graph data for the BPM and RPM charts. toBpmBase and toRpmBase take the zone scores and
 * label colours from a CTA state. The build functions replace the first GraphData property with
 * one session's five values. The combine functions replace it with per-position sums across a list
 * of appointments, styled from the first appointment's CTA state. RPM values of 0 are dropped, so
 * an RPM list can hold fewer than five values, while a BPM list always holds five.
 */
package app.metrics.mapping

import com.weldaza.fma.R
import com.weldaza.fma.feature.profile.presentation.metrics.PerformanceMetricsGraphType
import com.weldaza.fma.util.ColorUtils
import entity.AppointmentMetrics
import entity.CheckoutCtaState
import entity.CheckoutUiState
import viewstate.GraphData

/**
 * Each BPM value is widened to Long. The base's scores, colours and resources carry over through
 * copy.
 */
fun CheckoutUiState.buildBpmGraph(): GraphData = ctaState
    .toBpmBase()
    .copy(
        listOf(
            sessionMetrics.bpmValue1.toLong(),
            sessionMetrics.bpmValue2.toLong(),
            sessionMetrics.bpmValue3.toLong(),
            sessionMetrics.bpmValue4.toLong(),
            sessionMetrics.bpmValue5.toLong()
        )
    )

/**
 * Sums each position across all appointments, counting missing metrics as 0, so values 60 and 80
 * at position 1 give 140. An empty list, or a first appointment without a CTA state, yields
 * GraphData.Empty.
 */
fun List<AppointmentMetrics>.combineBpmGraphs(): GraphData =
    firstOrNull()
        ?.checkoutUiState
        ?.ctaState
        ?.toBpmBase()
        ?.copy(
            listOf(
                sumOf { it.checkoutUiState?.sessionMetrics?.bpmValue1?.toLong() ?: 0L },
                sumOf { it.checkoutUiState?.sessionMetrics?.bpmValue2?.toLong() ?: 0L },
                sumOf { it.checkoutUiState?.sessionMetrics?.bpmValue3?.toLong() ?: 0L },
                sumOf { it.checkoutUiState?.sessionMetrics?.bpmValue4?.toLong() ?: 0L },
                sumOf { it.checkoutUiState?.sessionMetrics?.bpmValue5?.toLong() ?: 0L },
            )
        ) ?: GraphData.Empty

fun CheckoutCtaState.toBpmBase() = GraphData(
    scores = listOf(bpmScore1, bpmScore2, bpmScore3, bpmScore4, bpmScore5),
    colors = listOf(
        ColorUtils.formatColor(label1),
        ColorUtils.formatColor(label2),
        ColorUtils.formatColor(label3),
        ColorUtils.formatColor(label4),
        ColorUtils.formatColor(label5)
    ),
    title = R.string.mets_bpm,
    label = R.string.mets_bpm_calc,
    shortLabel = R.string.mets_bpm_short,
    copyright = R.string.cls_bpm_zones,
    graphType = PerformanceMetricsGraphType.BPM,
    icon = R.drawable.ic_metrics_bpm
)

/**
 * Zero values are removed, so later values move forward: 5, 0, 7, 0, 0 gives 5, 7.
 */
fun CheckoutUiState.buildRpmGraph(): GraphData = ctaState
    .toRpmBase()
    .copy(
        listOf(
            sessionMetrics.rpmValue1,
            sessionMetrics.rpmValue2,
            sessionMetrics.rpmValue3,
            sessionMetrics.rpmValue4,
            sessionMetrics.rpmValue5
        ).filter { it != 0L }
    )

/**
 * A position is dropped only when its sum across all appointments is 0. The fallback here is
 * GraphData() rather than GraphData.Empty.
 */
fun List<AppointmentMetrics>.combineRpmGraphs(): GraphData =
    firstOrNull()
        ?.checkoutUiState
        ?.ctaState
        ?.toRpmBase()
        ?.copy(
            listOf(
                sumOf { it.checkoutUiState?.sessionMetrics?.rpmValue1 ?: 0L },
                sumOf { it.checkoutUiState?.sessionMetrics?.rpmValue2 ?: 0L },
                sumOf { it.checkoutUiState?.sessionMetrics?.rpmValue3 ?: 0L },
                sumOf { it.checkoutUiState?.sessionMetrics?.rpmValue4 ?: 0L },
                sumOf { it.checkoutUiState?.sessionMetrics?.rpmValue5 ?: 0L },
            ).filter { it != 0L }
        ) ?: GraphData()

/**
 * Sets only scores and colours, and every other field keeps GraphData's defaults. toBpmBase, by
 * contrast, also sets the title, labels, graph type and icon.
 */
fun CheckoutCtaState.toRpmBase() = GraphData(
    scores = listOf(rpmScore1, rpmScore2, rpmScore3, rpmScore4, rpmScore5),
    colors = listOf(
        ColorUtils.formatColor(label1),
        ColorUtils.formatColor(label2),
        ColorUtils.formatColor(label3),
        ColorUtils.formatColor(label4),
        ColorUtils.formatColor(label5)
    ),
)
