/*
 * Finds its five text views once at construction and fills them on each bind call. bind can be
 * repeated for another class, and settings feed only the capacity check.
 */
package viewholder

import android.view.View
import android.widget.TextView
import com.mindbodyonline.domain.ClassTypeObject
import com.weldaza.fma.R
import com.weldaza.fma.core.data.remote.model.GymSettings
import com.weldaza.fma.util.hasSpaceInClass
import datetime.DateFormatter
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The header of the recurring sign-up: the class's name, its day and time, who teaches it, where,
 * and (when the gym shows it) its capacity. [subsInRed] is the site's wish to show substitute
 * teachers in red; the class carries no substitute here, so the teacher shows as given.
 */
class ClassDetailsViewHolder(view: View) {
    private val name: TextView = view.requireViewById<TextView>(R.id.class_signup_name)
    private val time: TextView = view.requireViewById<TextView>(R.id.class_signup_time)
    private val staff: TextView = view.requireViewById<TextView>(R.id.class_signup_staff)
    private val location: TextView = view.requireViewById<TextView>(R.id.class_signup_location)
    private val capacity: TextView = view.requireViewById<TextView>(R.id.class_signup_capacity)

    fun bind(classType: ClassTypeObject?, settings: GymSettings, subsInRed: Boolean) {
        // A null class returns early and leaves every view showing what it showed before.
        classType ?: return
        val context = name.context
        name.text = classType.name
        time.text = if (classType.isClassTimeTBD) {
            context.getString(R.string.time_tbd)
        } else {
            // The date and the time range are joined by " | ". A null start drops the date and an
            // empty range text drops the time, leaving one part.
            listOfNotNull(
                classType.startDateTime?.let { DateFormatter.formatDate(it, DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)) },
                DateFormatter.formatTimeRange(classType.startDateTime, classType.endDateTime).ifEmpty { null },
            ).joinToString(" | ")
        }
        // The staff value is shown through its toString inside the with_name string; no staff
        // clears the text.
        staff.text = classType.staff?.let { context.getString(R.string.with_name, it.toString()) }
        location.text = classType.location?.name
        val spots = classType.capacity
        // Shown only when hasSpaceInClass allows it and the capacity is at least 1; null or 0
        // hides it.
        capacity.visibility = if (classType.hasSpaceInClass(settings) && spots != null && spots > 0) View.VISIBLE else View.GONE
        capacity.text = spots?.let { context.resources.getQuantityString(R.plurals.class_signup_capacity, it, it) }
    }
}
