package com.weldaza.fma.feature.performancemetrics.presentation

import android.view.ViewGroup

/** Adds a chart of [T] to a screen's container. */
interface ChartBinder<T> {
    /** Inflates the chart of [chartData], draws it and adds it to [container]. */
    fun addChart(container: ViewGroup, chartData: T)
}
