/*
 * Removes the check-in of a cancelled class: the class id is used as the visit id to cancel its
 * GeofenceAlarms alarm. The location workflow context extension is then told with the class and
 * location ids.
 */
package com.weldaza.fma.util

import android.content.Context

/**
 * The location-gated check-in of a booked class: what is taken down when the booking goes.
 */
object CheckInHelper {

    /**
     * The class [classId] at [locationId] was cancelled: its check-in alarm is cancelled and the
     * location workflows are told (the debug notice while the check-in flag is on).
     */
    @JvmStatic
    fun cancelCheckIn(context: Context, classId: Int, locationId: Int) {
        GeofenceAlarms.cancelVisitAlarm(context, classId.toLong())
        context.launchLocationNonEnterWorkflowsAndroidNotificationDebugTool(classId, locationId)
    }
}
