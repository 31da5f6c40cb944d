package viewstate

/**
 * One graph of a workout: the zone graph and the chart data drawn for it.
 */
data class GraphState(
    val graphData: GraphData,
    val metricsData: PerformanceMetricsData,
)
