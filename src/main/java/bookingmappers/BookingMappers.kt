package bookingmappers

import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.SessionType
import com.mindbodyonline.domain.apiModels.RestAppointment

/** The booked (or requested) appointment with its id, times and session type. */
fun RestAppointment.toAppointment(): Appointment =
    Appointment(
        id = id,
        startDateTime = timeRange?.startTime,
        endDateTime = timeRange?.endTime,
        sessionType = appointmentTypeId?.let { SessionType(id = it.toInt()) },
    )
