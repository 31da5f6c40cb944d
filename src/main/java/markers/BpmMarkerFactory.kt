/*
 * Hands out a BpmLineChartMarker typed as a plain MarkerView, built from the given context and
 * layout resource.
 */
package markers

import android.content.Context
import androidx.annotation.LayoutRes
import com.github.mikephil.charting.components.MarkerView
import com.weldaza.fma.feature.performancemetrics.presentation.chartmarker.BpmLineChartMarker

/** The marker of the heart-rate line chart: the bpm and the time of the highlighted point. */
object BpmMarkerFactory {
    /**
     * Each call builds a fresh marker; nothing is cached or shared between calls.
     */
    fun create(context: Context, @LayoutRes layoutId: Int): MarkerView = BpmLineChartMarker(context, layoutId = layoutId)
}
