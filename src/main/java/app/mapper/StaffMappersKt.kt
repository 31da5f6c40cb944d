/*
 * Builds StaffMember from two staff sources, the Connect model and a legacy model, whose defaults
 * differ. Connect staff are never assistants. Legacy staff get sort order 0, never offer
 * appointments, and take classes from isReservationStaff.
 */
package app.mapper

import com.weldaza.fma.core.data.remote.model.ConnectStaffModel
import com.weldaza.fma.core.data.remote.model.Staff
import com.weldaza.fma.core.domain.StaffMember

fun ConnectStaffModel.toDomainStaff(): StaffMember = StaffMember(
    id = id,
    name = name.orEmpty(),
    firstName = firstName.orEmpty(),
    lastName = lastName.orEmpty(),
    email = email.orEmpty(),
    imageUrl = imageUrl.orEmpty(),
    gender = gender.orEmpty(),
    bio = bio.orEmpty(),
    sortOrder = sortOrder,
    isAssistant = false,
    hasClasses = offersClasses,
    hasAppointments = offersAppointments,
)

/**
 * A null id throws IllegalStateException. The name joins first and last name with one space.
 */
fun Staff.toDomainStaffFromLegacy(): StaffMember = StaffMember(
    id = id ?: throw IllegalStateException(),
    name = "$firstName $lastName",
    firstName = firstName.orEmpty(),
    lastName = lastName.orEmpty(),
    email = email.orEmpty(),
    imageUrl = imageUrl.orEmpty(),
    gender = gender.orEmpty(),
    bio = bio.orEmpty(),
    sortOrder = 0,
    isAssistant = isAssistant ?: false,
    hasClasses = isReservationStaff ?: false,
    hasAppointments = false,
)
