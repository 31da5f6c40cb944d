package com.weldaza.fma.util

import java.time.LocalDate

/** Day arithmetic for comparing stored days with today. */
object DateUtils {
    /**
     * [date] as the calendar day stored days are compared with (ISO chronology, no time or zone),
     * e.g. today's date against the day a milestone was first shown.
     */
    fun normalize(date: LocalDate): LocalDate = LocalDate.of(date.year, date.month, date.dayOfMonth)
}
