package com.weldaza.fma.core.domain

/**
 * A class built the way the sample classes list it: [instructor] is who or what the class shows as
 * held by and [resource] the staff member leading it (the entity's resource and instructor),
 * [schedule] its location and [livestream] its content format. The list order and tag are the
 * samples' own; the entity keeps neither.
 */
@Suppress("UNUSED_PARAMETER")
fun ClassEntity(
    id: Long,
    programId: Long,
    classTypeId: Long,
    classDescriptionId: Long,
    name: String,
    description: String,
    capacity: Int,
    schedule: ClassSchedule2,
    dateTime: ScheduleSpan,
    instructor: ClassInstructor,
    resource: Attendee,
    bookabilityState: BookabilityState,
    sortOrder: Int,
    tag: String,
    livestream: LivestreamSource,
    distanceInMiles: String? = null,
): ClassEntity = ClassEntity(
    id = id,
    programId = programId,
    classTypeId = classTypeId,
    classDescriptionId = classDescriptionId,
    name = name,
    description = description,
    capacity = capacity,
    location = schedule,
    distanceInLocaleUnits = distanceInMiles,
    dateTime = dateTime,
    resource = instructor,
    instructor = resource,
    bookabilityState = bookabilityState,
    originalBookabilityStatusId = 0,
    prerequisiteNotes = "",
    contentFormat = livestream,
)
