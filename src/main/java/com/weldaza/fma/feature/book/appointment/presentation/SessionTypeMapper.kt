package com.weldaza.fma.feature.book.appointment.presentation

import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import com.weldaza.fma.model.SessionType

/**
 * Maps [PendingServiceData] to the [SessionType] model passed to the
 * appointment selection navigation graph.
 */
internal object SessionTypeMapper {

    /**
     * Copies only id, name, description and duration; other SessionType fields keep their
     * constructor defaults.
     */
    fun toSessionType(data: PendingServiceData) = SessionType().apply {
        id = data.serviceTypeId
        name = data.serviceTypeName
        description = data.serviceTypeDescription
        defaultTimeLength = data.duration
    }
}
