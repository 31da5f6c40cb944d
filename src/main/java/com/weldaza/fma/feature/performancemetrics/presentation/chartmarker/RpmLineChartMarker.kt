/*
 * Marker that shows the highlighted entry's y value as whole-number RPM text and its x value as
 * formatted time, then hands the entry to the base marker.
 */
package com.weldaza.fma.feature.performancemetrics.presentation.chartmarker

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import com.weldaza.fma.R
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import formatting.TimeFormatter

class RpmLineChartMarker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0,
    @LayoutRes layoutId: Int
) : CustomChartMarker(context, layoutId) {

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // Truncates the value, so 72.9 becomes "72". With a null entry, toString on null yields
        // the text "null", and that text is what gets shown.
        val converted = e?.y?.toInt().toString()
        findViewById<TextView>(R.id.valueText)!!.text = context.getString(R.string.chart_rpm_marker, converted)
        findViewById<TextView>(R.id.dateText)!!.text = context.getString(
            R.string.chart_date_marker,
            TimeFormatter.formatTime(e?.let { e.x.toLong() } ?: 0)
        )
        super.refreshContent(e, highlight)
    }
}
