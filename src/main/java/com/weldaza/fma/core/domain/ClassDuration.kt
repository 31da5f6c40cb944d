package com.weldaza.fma.core.domain

import java.time.Duration

/** The class's length in minutes: start to end; 0 for a class with no set time. */
val ClassEntity.duration: Long
    get() = when (val span = dateTime) {
        is ScheduleSpan.DateTimeRange -> Duration.between(span.startDateTime, span.endDateTime).toMinutes()
        is ScheduleSpan.UndatedSpan -> 0L
    }

/** The class's length as the schedule rows show it, e.g. "60 min". */
fun ClassEntity.durationText(): String = "$duration min"
