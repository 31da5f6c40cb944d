package com.weldaza.fma.feature.book

import com.weldaza.fma.core.compose.utils.UiText
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.LivestreamSource

/** How the class is streamed, if at all (its content format). */
val ClassEntity.livestreamSource: LivestreamSource
    get() = contentFormat

/** The status chip of a class row (see [bookingStatusChipState]); null for none. */
fun createBookingChipStatus(classEntity: ClassEntity): BookingStatus? = classEntity.bookingStatusChipState()

/** The date, time and duration line of a class row (see [dateTimeText]). */
fun createDateTimeText(classEntity: ClassEntity): UiText = classEntity.dateTimeText()

/** The city and distance line of a class row (see [locationDistanceText]). */
fun createLocationDistanceText(classEntity: ClassEntity): UiText = classEntity.locationDistanceText()
