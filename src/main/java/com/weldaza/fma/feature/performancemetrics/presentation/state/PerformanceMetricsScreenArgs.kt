package com.weldaza.fma.feature.performancemetrics.presentation.state

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the performance metrics screen opens on: the class visit [classId] and the metrics
 * [metricsId] recorded in it, with the visit's name, description, date, time and location as the
 * screen's header shows them, and the metrics' [status].
 */
@Parcelize
data class PerformanceMetricsScreenArgs(
    val classId: String,
    val metricsId: Long,
    val name: String?,
    val description: String?,
    val date: String,
    val time: String,
    val location: String?,
    val status: String?,
) : Parcelable
