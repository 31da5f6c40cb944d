package com.weldaza.fma.feature.performancemetrics.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.databinding.PerformanceMetricsBinding
import com.weldaza.fma.R
import com.weldaza.fma.feature.performancemetrics.presentation.state.PerformanceMetricsScreenArgs
import com.weldaza.fma.feature.profile.presentation.metrics.PerformanceMetricsGraphType
import formatting.TimeFormatter
import mapping.toChartData
import model.PerformanceMetricsData
import org.koin.androidx.viewmodel.ext.android.viewModel
import viewstate.GraphState

/**
 * The metrics recorded in one class visit, opened from Home's last visit and My schedule with the
 * visit's [PerformanceMetricsScreenArgs] (argument "args"). Each graph shows its zone summary (its
 * title, the time recorded in zones in all and in each zone) and its line chart over the zones; a
 * class without metrics shows the chart's no-data text.
 */
class PerformanceMetricsFragment : Fragment() {

    private val viewModel: PerformanceMetricsViewModel by viewModel()
    private val chartBinder = MetricsChartBinder()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ScrollView(inflater.context).apply {
            addView(LinearLayout(inflater.context).apply {
                id = R.id.performance_metrics_content
                orientation = LinearLayout.VERTICAL
            })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = BundleCompat.getParcelable(requireArguments(), "args", PerformanceMetricsScreenArgs::class.java)!!
        val content = view.requireViewById<LinearLayout>(R.id.performance_metrics_content)
        viewModel.graphs.observe(viewLifecycleOwner) { graphs ->
            content.removeAllViews()
            if (graphs.isEmpty()) {
                chartBinder.addChart(content, noMetrics())
            }
            graphs.forEach { addGraph(content, it) }
        }
        viewModel.load(args.classId)
    }

    private fun addGraph(content: LinearLayout, graph: GraphState) {
        val data = graph.graphData
        val summary = PerformanceMetricsBinding.inflate(layoutInflater, content, true)
        summary.iconImage.setImageResource(data.icon)
        summary.verticalLabel.text = getString(data.shortLabel)
        summary.firstValueText.text = getString(data.title)
        summary.secondValueText.text = TimeFormatter.formatTime(data.values.sum())
        summary.thirdValueText.text = getString(data.label)
        summary.fourthValueText.text = data.values.joinToString(" · ") { TimeFormatter.formatTime(it) }
        summary.secondGroup.isVisible = data.values.isNotEmpty()
        chartBinder.addChart(content, graph.metricsData.toChartData())
    }

    private fun noMetrics() = PerformanceMetricsData(
        dataPoints = emptyList(),
        zoneThresholds = emptyList(),
        zoneColors = emptyList(),
        graphType = PerformanceMetricsGraphType.BPM,
        titleRes = R.string.mets_bpm,
        titleContentDescriptionRes = R.string.mets_bpm_calc,
        contentDescriptionRes = R.string.performance_description,
    )
}
