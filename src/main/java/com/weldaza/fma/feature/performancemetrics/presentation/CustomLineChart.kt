package com.weldaza.fma.feature.performancemetrics.presentation

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.LineChart

/**
 * The line chart of the performance metrics: a [LineChart] drawn by a [CustomLineChartRenderer],
 * which adds horizontal zone guidelines and colours the line by zone.
 */
class CustomLineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LineChart(context, attrs, defStyle) {

    init {
        renderer = CustomLineChartRenderer(this)
    }
}
