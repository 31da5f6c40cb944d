package com.weldaza.fma.feature.profile.presentation.metrics

/** The two workout graphs: effort (rpm) and heart rate (bpm). */
enum class PerformanceMetricsGraphType { RPM, BPM }
