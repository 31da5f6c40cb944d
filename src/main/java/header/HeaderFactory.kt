/*
 * Builds a HeaderModel from one of three sources. Each builder returns null when the name it
 * titles with is null or blank. Appointment and schedule headers also add a formatted start and
 * the location name; the class-type header has only a title.
 */
package header

import android.content.Context
import android.text.format.DateUtils
import com.mindbodyonline.domain.ClassTypeObject
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.ClassSchedule
import java.time.ZoneId
import uimodel.HeaderModel

/**
 * The header of a pricing-option list opened for one class, appointment or enrollment schedule:
 * what is priced, and when and where. Null when there is nothing to title it with.
 */
object HeaderFactory {

    fun fromClassType(classType: ClassTypeObject, context: Context): HeaderModel? =
        classType.name?.takeIf { it.isNotBlank() }?.let { HeaderModel(title = it) }

    fun fromAppointment(appointment: Appointment, context: Context): HeaderModel? {
        val title = appointment.sessionType?.name?.takeIf { it.isNotBlank() } ?: return null
        // The local start is placed in the device's zone to get the epoch milliseconds DateUtils
        // takes.
        val start = appointment.localStartDateTime?.atZone(ZoneId.systemDefault())?.toInstant()?.toEpochMilli()
        val whenText = start?.let { formatWhen(context, it) }
        // The start text and staff name are joined with a middle dot, e.g. "Tue, Mar 4, 6:30 PM ·
        // staff name"; with neither present the subtitle is null.
        val subTitle = listOfNotNull(whenText, appointment.staff?.name?.takeIf { it.isNotBlank() })
            .joinToString(" · ").ifEmpty { null }
        return HeaderModel(title = title, subTitle = subTitle, description = appointment.location?.name)
    }

    fun fromSchedule(schedule: ClassSchedule, context: Context): HeaderModel? {
        val title = schedule.classDescription?.name?.takeIf { it.isNotBlank() } ?: return null
        val subTitle = schedule.startDateTime?.let { formatWhen(context, it.time) }
        return HeaderModel(title = title, subTitle = subTitle, description = schedule.location?.name)
    }

    /**
     * Weekday, date and time, in the device's locale and time format.
     */
    private fun formatWhen(context: Context, millis: Long): String =
        DateUtils.formatDateTime(
            context, millis,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_TIME,
        )
}
