/*
 * Converts remote appointment details into the domain entity, replacing a null visit id with 0 and
 * null notes with an empty string, and deriving a status from three cancellability flags.
 */
package app.mapper2

import com.weldaza.fma.core.data.remote.model.AppointmentDetails
import com.weldaza.fma.core.domain.AppointmentDetailsEntity
import com.weldaza.fma.core.domain.AttendanceStatus

fun AppointmentDetails.toAppointmentInfo(): AppointmentDetailsEntity =
    AppointmentDetailsEntity(
        appointmentTypeId = appointmentTypeId,
        visitDataId = visitDataId ?: 0,
        cancellabilityStatus = this.let {
            // The flags are checked in this order, so the first true one decides; with none set
            // the status is Unrecorded.
            when {
                this.isEarlyCancellable -> AttendanceStatus.Unrecorded
                this.isLateCancellable -> AttendanceStatus.Attended
                this.isNotCancellable -> AttendanceStatus.Missed
                else -> AttendanceStatus.Unrecorded
            }
        },
        notes = this.notes.orEmpty()
    )
