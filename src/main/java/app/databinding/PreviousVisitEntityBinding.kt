/*
 * Exposes the twelve children of the previous_visit_entity layout under a ConstraintLayout root:
 * texts for the visit's title, time, duration and staff, a spot icon and name, a rating bar and
 * two buttons. There is only bind, so the caller inflates the layout itself and passes the root
 * in.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.weldaza.fma.R

/** View binding of layout/previous_visit_entity. */
class PreviousVisitEntityBinding private constructor(
    private val rootView: ConstraintLayout,
    val title: TextView,
    val subtitle: TextView,
    val timeZone: TextView,
    val dateText: TextView,
    val durationText: TextView,
    val durationDescription: TextView,
    val staffName: TextView,
    val spotIcon: ImageView,
    val spotName: TextView,
    val ratingBar: RatingBar,
    val actionButton: Button,
    val viewMetricsActionButton: Button,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        /**
         * Fails fast and as a whole. The root cast runs first, then each requireViewById in
         * argument order, so the first absent id throws and no partly built binding is ever
         * returned. The constructor parameter types decide which view class each id is cast to.
         */
        @JvmStatic
        fun bind(root: View): PreviousVisitEntityBinding = PreviousVisitEntityBinding(
            root as ConstraintLayout,
            ViewCompat.requireViewById(root, R.id.title),
            ViewCompat.requireViewById(root, R.id.subtitle),
            ViewCompat.requireViewById(root, R.id.timeZone),
            ViewCompat.requireViewById(root, R.id.dateText),
            ViewCompat.requireViewById(root, R.id.durationText),
            ViewCompat.requireViewById(root, R.id.durationDescription),
            ViewCompat.requireViewById(root, R.id.staffName),
            ViewCompat.requireViewById(root, R.id.spotIcon),
            ViewCompat.requireViewById(root, R.id.spotName),
            ViewCompat.requireViewById(root, R.id.ratingBar),
            ViewCompat.requireViewById(root, R.id.actionButton),
            ViewCompat.requireViewById(root, R.id.viewMetricsActionButton),
        )
    }
}
