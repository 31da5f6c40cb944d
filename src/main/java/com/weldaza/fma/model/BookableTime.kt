package com.weldaza.fma.model

import java.util.Date

/** One start time an appointment can be booked at. */
data class BookableTime(val dateTime: Date)
