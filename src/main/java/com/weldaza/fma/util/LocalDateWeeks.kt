package com.weldaza.fma.util

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.temporal.TemporalAdjusters

/** The Monday of this date's week. */
fun LocalDate.firstDayOfWeek(): LocalDate = with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

/** The Sunday of this date's week. */
fun LocalDate.lastDayOfWeek(): LocalDate = with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))

/** The first moment of this date. */
fun LocalDate.toStart(): LocalDateTime = atStartOfDay()

/** The last second of this date (23:59:59), so a range up to it covers the whole day. */
fun LocalDate.toMidnight(): LocalDateTime = atTime(LocalTime.of(23, 59, 59))
