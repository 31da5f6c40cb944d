/*
 * A mutable Gson model whose Start and End are read into Calendars; either one may stay null.
 */
package com.mindbodyonline.domain

import com.google.gson.annotations.SerializedName
import java.util.Calendar

/** A span of time from [start] to [end]. */
class TimeRange {
    @SerializedName("Start") var start: Calendar? = null
    @SerializedName("End") var end: Calendar? = null
}
