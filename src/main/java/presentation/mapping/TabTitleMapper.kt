package presentation.mapping

import android.content.Context
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.Tab

/**
 * Maps domain tab models to user-facing titles using Android string resources.
 */
fun Tab.tabTitle(context: Context): String = when (this) {
    is Tab.TabAppointments -> name ?: context.getString(R.string.tab_appointments)
    is Tab.TabClasses -> name ?: context.getString(R.string.tab_classes)
    is Tab.TabEnrollments -> name ?: context.getString(R.string.tab_enrollments)
    is Tab.TabSingleDayEnrollments -> name ?: context.getString(R.string.tab_enrollments)
    is Tab.TabLink -> name.orEmpty()
}
