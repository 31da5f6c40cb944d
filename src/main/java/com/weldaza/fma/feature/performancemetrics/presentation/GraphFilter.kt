package com.weldaza.fma.feature.performancemetrics.presentation

/** The graph shown for a workout: effort (rpm) or heart rate (bpm). */
enum class GraphFilter { RPM, BPM }
