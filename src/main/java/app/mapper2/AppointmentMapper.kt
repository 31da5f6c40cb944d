package app.mapper2

import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.Program
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.model.Staff
import com.mindbodyonline.domain.apiModels.RestAppointment

/**
 * id is converted with toLong() and has no null guard. Each nullable id is wrapped as-is, so a
 * missing id yields a Program or Staff with a null id (a SessionType with id 0) rather than a null
 * wrapper. The start and end times stay null when timeRange is null.
 */
fun RestAppointment.toAppointment(): Appointment =
    Appointment(
        id = id.toLong(),
        programId = Program().apply { id = programId?.toInt() },
        sessionType = SessionType().apply { id = appointmentTypeId?.toInt() ?: 0 },
        staff = Staff().apply { id = staffId?.toLong() },
        location = Location(locationId?.toInt()),
        clientId = clientId?.let { SubscriberClientId.of(it) },
        startDateTime = timeRange?.startTime,
        endDateTime = timeRange?.endTime
    )
