package viewstate

import androidx.annotation.StringRes
import com.weldaza.fma.R
import com.weldaza.fma.feature.profile.presentation.metrics.PerformanceMetricsGraphType

/**
 * The chart of one workout graph: x axis labels and layout, the zone scores on the y axis and the
 * zone colours. The defaults describe the bpm chart.
 */
data class PerformanceMetricsData(
    val xAxisData: List<Int>,
    val yAxisData: List<Float>,
    val colorList: List<Int>,
    val xAxisStart: Int,
    val xAxisStep: Int,
    @StringRes val graphTitle: Int = R.string.mets_bpm,
    @StringRes val graphLabel: Int = R.string.mets_bpm_calc,
    val graphType: PerformanceMetricsGraphType = PerformanceMetricsGraphType.BPM,
    @StringRes val yAxisLabel: Int = R.string.mets_bpm_short,
)
