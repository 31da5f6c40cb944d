/*
 * Provides typed access to the sixteen children of the upcoming_visit_entity layout: start date
 * and time, time zone, duration, class, staff with a substitute icon, location, spot, waitlist
 * label and position, and two actions, each with its own progress bar. The secondary action is a
 * MaterialButton and the primary a plain Button, so only the secondary one exposes MaterialButton
 * methods. There is no inflate method, so callers inflate the layout themselves and pass the root
 * to bind.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.weldaza.fma.R

/** View binding of layout/upcoming_visit_entity. */
class UpcomingVisitEntityBinding private constructor(
    private val rootView: ConstraintLayout,
    val startDate: TextView,
    val startTime: TextView,
    val timeZone: TextView,
    val durationText: TextView,
    val className: TextView,
    val substituteStaffIcon: ImageView,
    val staffName: TextView,
    val locationName: TextView,
    val spotIcon: ImageView,
    val spotName: TextView,
    val waitlistLabel: TextView,
    val waitlistPosition: TextView,
    val secondaryAction: MaterialButton,
    val secondaryProgressBar: ProgressBar,
    val primaryAction: Button,
    val primaryProgressBar: ProgressBar,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        /**
         * The root must be a ConstraintLayout or the cast throws first. The lookups then run in
         * argument order and the first missing id throws, so callers get either all sixteen views
         * or an exception.
         */
        @JvmStatic
        fun bind(root: View): UpcomingVisitEntityBinding = UpcomingVisitEntityBinding(
            root as ConstraintLayout,
            ViewCompat.requireViewById(root, R.id.startDate),
            ViewCompat.requireViewById(root, R.id.startTime),
            ViewCompat.requireViewById(root, R.id.timeZone),
            ViewCompat.requireViewById(root, R.id.durationText),
            ViewCompat.requireViewById(root, R.id.className),
            ViewCompat.requireViewById(root, R.id.substituteStaffIcon),
            ViewCompat.requireViewById(root, R.id.staffName),
            ViewCompat.requireViewById(root, R.id.locationName),
            ViewCompat.requireViewById(root, R.id.spotIcon),
            ViewCompat.requireViewById(root, R.id.spotName),
            ViewCompat.requireViewById(root, R.id.waitlistLabel),
            ViewCompat.requireViewById(root, R.id.waitlistPosition),
            ViewCompat.requireViewById(root, R.id.secondaryAction),
            ViewCompat.requireViewById(root, R.id.secondaryProgressBar),
            ViewCompat.requireViewById(root, R.id.primaryAction),
            ViewCompat.requireViewById(root, R.id.primaryProgressBar),
        )
    }
}
