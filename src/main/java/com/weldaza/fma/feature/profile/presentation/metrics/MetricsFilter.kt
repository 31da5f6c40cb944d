package com.weldaza.fma.feature.profile.presentation.metrics

/** The periods the metrics summary can show: today, the last seven days, or all workouts. */
enum class MetricsFilter { Daily, Weekly, Monthly }
