/*
 * A Parcelable enum, so a booking's cancel state can be passed in a Bundle or as an Intent extra.
 */
package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * How a booked appointment can still be cancelled: [Unrecorded] freely, [Attended] only as a late
 * cancel, [Missed] not at all (the client has to call).
 */
@Parcelize
enum class AttendanceStatus : Parcelable {
    Unrecorded,
    Attended,
    Missed,
}
