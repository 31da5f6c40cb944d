/*
 * Hands out an RpmLineChartMarker typed as a plain MarkerView, built from the given context and
 * layout resource.
 */
package markers

import android.content.Context
import androidx.annotation.LayoutRes
import com.github.mikephil.charting.components.MarkerView
import com.weldaza.fma.feature.performancemetrics.presentation.chartmarker.RpmLineChartMarker

/** The marker of the effort line chart: the rpm and the time of the highlighted point. */
object RpmMarkerFactory {
    /**
     * Each call builds a fresh marker; nothing is cached or shared between calls.
     */
    fun create(context: Context, @LayoutRes layoutId: Int): MarkerView = RpmLineChartMarker(context, layoutId = layoutId)
}
