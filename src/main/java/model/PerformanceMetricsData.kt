package model

import androidx.annotation.StringRes
import com.weldaza.fma.feature.profile.presentation.metrics.PerformanceMetricsGraphType

/**
 * One metrics line chart of a class: the value recorded at each step ([dataPoints], in order), the
 * zone thresholds drawn as guidelines on the y axis (ascending), the colour of each zone (zone i
 * runs from threshold i to threshold i + 1, as "#RRGGBB"), the graph kind, and the title and
 * content-description texts.
 */
data class PerformanceMetricsData(
    val dataPoints: List<Number>,
    val zoneThresholds: List<Float>,
    val zoneColors: List<String>,
    val graphType: PerformanceMetricsGraphType,
    @StringRes val titleRes: Int,
    @StringRes val titleContentDescriptionRes: Int,
    @StringRes val contentDescriptionRes: Int,
    val contentDescriptionArg1: Any? = null,
    val contentDescriptionArg2: Any? = null,
) {
    /** No point was recorded, so there is nothing to draw. */
    val hasNoData: Boolean get() = dataPoints.isEmpty()
}
