/*
 * Holds parallel lists that callers keep at the same length and order, plus resource ids for the
 * texts and icon. Data-class equality lets a caller compare a graph against Empty.
 */
package viewstate

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.weldaza.fma.R
import com.weldaza.fma.feature.profile.presentation.metrics.PerformanceMetricsGraphType

/**
 * A zone graph: the [values] per zone, with the zone [scores] and [colors] at the same positions.
 * The defaults describe the rpm graph.
 */
data class GraphData(
    val values: List<Long> = emptyList(),
    val scores: List<Float> = emptyList(),
    val colors: List<Int> = emptyList(),
    @StringRes val title: Int = R.string.mets_rpm,
    @StringRes val label: Int = R.string.mets_rpm_calc,
    @StringRes val shortLabel: Int = R.string.mets_rpm_short,
    @StringRes val copyright: Int = R.string.cls_rpm_zones,
    val graphType: PerformanceMetricsGraphType? = PerformanceMetricsGraphType.RPM,
    @DrawableRes val icon: Int = R.drawable.ic_metrics_rpm,
) {
    /**
     * Empty keeps the default empty lists, sets every resource id to 0 (a value no Android
     * resource uses) and sets the type to null.
     */
    companion object {
        /** No graph at all: nothing to show, no texts and no type. */
        val Empty = GraphData(
            title = 0,
            label = 0,
            shortLabel = 0,
            copyright = 0,
            graphType = null,
            icon = 0,
        )
    }
}
