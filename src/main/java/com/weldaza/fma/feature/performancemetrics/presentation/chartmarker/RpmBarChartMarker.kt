/*
 * Marker for bar charts that looks up the display text for the highlighted entry in
 * markerDisplayData and shows it as the RPM value. The entry's y value is shown as formatted time.
 */
package com.weldaza.fma.feature.performancemetrics.presentation.chartmarker

import android.content.Context
import android.widget.TextView
import com.weldaza.fma.R
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import formatting.TimeFormatter

class RpmBarChartMarker(
    context: Context,
    layoutId: Int,
    private val markerDisplayData: Map<Int, String>
) : CustomChartMarker(context, layoutId) {

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        val streak =
            e?.let {
                // The lookup key is the truncated x value; with no entry or no matching key, the
                // streak text is null.
                markerDisplayData[e.x.toInt()]
            }

        findViewById<TextView>(R.id.valueText)!!.text = context.getString(R.string.chart_rpm_marker, streak)
        // Unlike the line markers, the time shown here comes from the entry's y value, not its x.
        // A null entry formats as 0.
        findViewById<TextView>(R.id.dateText)!!.text = context.getString(
            R.string.chart_date_marker,
            TimeFormatter.formatTime(e?.let { e.y.toLong() } ?: 0)
        )
        super.refreshContent(e, highlight)
    }
}
