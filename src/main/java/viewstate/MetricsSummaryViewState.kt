package viewstate

/**
 * The summary of one period of workouts: the totals and the combined rpm and bpm graphs.
 */
data class MetricsSummaryViewState(
    val stats: MetricsSummaryStats = MetricsSummaryStats(),
    val rpmGraphData: GraphData = GraphData.Empty,
    val bpmGraphData: GraphData = GraphData.Empty,
)
