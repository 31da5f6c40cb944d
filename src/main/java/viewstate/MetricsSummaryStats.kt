package viewstate

/**
 * Totals over a set of workouts; all zero when there are none.
 */
data class MetricsSummaryStats(
    val workoutCount: Int = 0,
    val scoreSum: Int = 0,
    val scoreAverage: Int = 0,
    val highScore: Int = 0,
)
