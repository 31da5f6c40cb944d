/*
 * Builds one performance chart view inside a container and configures a line chart from a
 * PerformanceMetricsData value. addChart inflates the binding, attaches it, and fills in the title
 * and footer texts. It then either shows a no-data message or hands off to renderChart.
 * renderChart plots each data point at its list index, sizes the axes from the point count and the
 * zone thresholds, and passes the thresholds and zone colors to the chart's custom renderer. It
 * then picks a BPM or RPM marker by graph type. AxisLabelFormatter turns x-axis values into time
 * text.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import android.graphics.Color
import android.util.Range
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weldaza.fma.R
import com.weldaza.fma.feature.profile.presentation.metrics.PerformanceMetricsGraphType
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import app.databinding.PerformanceChartBinding
import formatting.TimeFormatter
import markers.BpmMarkerFactory
import markers.RpmMarkerFactory
import model.PerformanceMetricsData
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Has no fields, so one instance can bind any number of charts, one per addChart call.
 */
class MetricsChartBinder : ChartBinder<PerformanceMetricsData> {

    /**
     * Called from addChart only when hasNoData is false. Every cast of chart.renderer below needs
     * the chart to use a CustomLineChartRenderer, or a ClassCastException is thrown.
     */
    private fun renderChart(
        metricsData: PerformanceMetricsData,
        binding: PerformanceChartBinding
    ) {
        val chart: CustomLineChart = binding.chartView
        // The x value is the point's position in dataPoints, not a time, so 5 points are plotted
        // at x = 0, 1, 2, 3 and 4.
        val values = metricsData.dataPoints.mapIndexed { index, value ->
            Entry(index.toFloat(), value.toFloat())
        }

        val dataSet: LineDataSet = LineDataSet(values, "").apply {
            lineWidth = 2f
            circleRadius = 3f
            circleHoleRadius = 1.5f
            setDrawValues(false)
            setDrawCircles(false)
        }

        val dataSets = listOf<ILineDataSet>(dataSet)
        val lineData = LineData(dataSets)

        chart.data = lineData

        val xAxis = chart.xAxis
        // xMax is the last index. For example, 11 points give xMax 10; 10 % 3 = 1, so xAxisMax =
        // (floor(3.33) + 1) * 3 = 12. With 10 points, xMax is 9, which is already a multiple of 3
        // and is kept.
        val xMax = values.size.toFloat() - 1
        val labelCount = 3f
        // round the axis end up to the next multiple of the label step
        val xAxisMax = if (xMax % labelCount > 0)
            (floor((xMax / labelCount).toDouble()) + 1).toFloat() * labelCount else xMax
        xAxis.axisMinimum = 0f
        xAxis.axisMaximum = xAxisMax
        // A granularity equal to the label step keeps the x labels at multiples of 3, so the
        // rounded maximum falls on a label.
        xAxis.granularity = labelCount
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.enableGridDashedLine(30f, 25f, 1f)
        xAxis.isGranularityEnabled = true
        xAxis.setDrawGridLines(true)
        xAxis.setValueFormatter(AxisLabelFormatter())

        chart.axisLeft.let {
            // Forces one y label per threshold. This runs before the branch, so it also applies
            // with zero or one threshold, where the rest of the y setup is skipped.
            it.setLabelCount(metricsData.zoneThresholds.size, true)
            it.removeAllLimitLines()
            it.isGranularityEnabled = true

            if (metricsData.zoneThresholds.size > 1) {
                val intervals = metricsData.zoneThresholds
                // The label step is the second threshold, so this setup runs only when there are
                // at least two thresholds.
                val interval = intervals[1]
                it.granularity = interval
                it.axisMinimum = 0f
                // Only the last data point is compared, not the largest one. Inside the lambda, it
                // is that value, not the axis. Example: with thresholds [0, 100, 140, 180], a last
                // point of 190 gives a top of 190, 150 gives 180, and no points gives 180.
                val yMax = intervals[intervals.size - 1]
                val dataMax = metricsData.dataPoints.lastOrNull()?.toFloat()
                it.axisMaximum = (dataMax?.let {
                    if (yMax > it) {
                        yMax
                    } else {
                        it
                    }
                } ?: yMax)
                it.setLabelCount(intervals.size, true)
            }
        }
        chart.axisLeft.setDrawGridLines(false)
        chart.axisRight.isEnabled = false
        val yGuidelines = (chart.renderer as CustomLineChartRenderer).yGuidelines
        // The guidelines are cleared before the thresholds are added, so rendering the same chart
        // again replaces them instead of doubling them.
        yGuidelines.clear()
        yGuidelines.addAll(metricsData.zoneThresholds)

        val yColors = (chart.renderer as CustomLineChartRenderer).yColors
        yColors.clear()

        val intervals = metricsData.zoneThresholds
        val colors = metricsData.zoneColors
        val zoneMap = HashMap<Range<Float>, Int>()
        // Makes one colored range for each pair of neighbouring thresholds. Example: thresholds
        // [0, 100, 140] and colors [a, b] give [0,100]=a, [100,140]=b and [140,MAX]=b. Thresholds
        // must be ascending, because Range.create throws when the lower bound exceeds the upper
        // one. colors needs at least thresholds.size - 1 parsable entries, or parseColor throws.
        // With fewer than two thresholds, the map stays empty.
        for (i in 0 until intervals.size - 1) {
            zoneMap[Range.create(intervals[i], intervals[i + 1])] = Color.parseColor(colors[i])
            // the topmost zone is open-ended
            if (i == intervals.size - 2) {
                zoneMap[Range.create(intervals[i + 1], Float.MAX_VALUE)] = Color.parseColor(colors[i])
            }
        }
        (chart.renderer as CustomLineChartRenderer).updateColorZones(zoneMap)

        // generic chart config
        chart.description.isEnabled = false
        chart.setDrawGridBackground(false)
        chart.setPinchZoom(false)
        chart.setScaleEnabled(false)
        chart.legend.isEnabled = false
        chart.setMaxHighlightDistance(30f)
        // Software rendering turns off hardware acceleration for this view only.
        chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // Enum identity equals equality here. Every graph type other than BPM gets the RPM marker.
        if (metricsData.graphType === PerformanceMetricsGraphType.BPM) {
            chart.marker = BpmMarkerFactory.create(
                binding.root.context,
                R.layout.performance_chart_marker_view
            )
        } else {
            chart.marker = RpmMarkerFactory.create(
                binding.root.context,
                R.layout.performance_chart_marker_view
            )
        }
        // Shows at most 15 x units at once. Scaling is disabled, so longer series are viewed by
        // dragging instead of zooming.
        chart.setVisibleXRangeMaximum(15f)
        chart.animateX(750)
        val root = chart.context
        chart.contentDescription = root?.getString(
            metricsData.contentDescriptionRes,
            metricsData.contentDescriptionArg1,
            metricsData.contentDescriptionArg2
        )
        // Forces a redraw, so the new data and settings show right away.
        chart.invalidate()
    }

    /**
     * Each call adds a new view and leaves the existing children of the container in place.
     */
    override fun addChart(container: ViewGroup, chartData: PerformanceMetricsData) {
        val context = container.context
        // Inflated without a parent, so the root's XML layout params are not applied; addView
        // gives it the container's default params.
        val binding = PerformanceChartBinding.inflate(
            LayoutInflater.from(context)
        )
        container.addView(binding.root)
        binding.footerText.text = context.getString(R.string.average_desc)
        binding.verticalLabel.text = context.getString(chartData.titleRes)
        binding.verticalLabel.contentDescription = context.getString(chartData.titleContentDescriptionRes)
        binding.titleText.text = context.getString(chartData.titleRes)
        binding.titleText.contentDescription = context.getString(chartData.titleContentDescriptionRes)
        // With no data, the chart keeps no LineData and the library draws the no-data text in its
        // place; the axes, zones and marker are not set up.
        if (chartData.hasNoData) {
            binding.chartView.setNoDataText(context.getString(R.string.performance_description))
            binding.chartView.setNoDataTextColor(Color.BLACK)
            return
        }
        renderChart(chartData, binding)
    }

    class AxisLabelFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            // Rounds up before the conversion to Long, so 2.3 is formatted as 3 and 3.0 stays 3.
            return TimeFormatter.formatTime(ceil(value.toDouble()).toFloat().toLong())
        }
    }
}
