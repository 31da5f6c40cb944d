package com.weldaza.fma.feature.performancemetrics.presentation.chartmarker

import android.content.Context
import androidx.annotation.LayoutRes
import com.github.mikephil.charting.components.MarkerView

/**
 * The base of the metrics charts' markers: the marker view inflated from [layoutId], whose
 * subclasses fill its value and time texts for the highlighted entry.
 */
open class CustomChartMarker(context: Context, @LayoutRes layoutId: Int) : MarkerView(context, layoutId)
