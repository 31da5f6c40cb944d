// Stand-in for play-services-location's GeofencingEvent (not served here): the event the device's
// geofencing delivers in the intent of the pending intent an app registered. Only the members the
// app calls; the intent carries the transition, the triggering areas' request ids and an error
// code under the extras below.
package com.google.android.gms.location

import android.content.Intent

/** A geofence transition (or an error) as delivered in [intent]. */
class GeofencingEvent private constructor(private val intent: Intent) {

    fun hasError(): Boolean = getErrorCode() != NO_ERROR

    fun getErrorCode(): Int = intent.getIntExtra(EXTRA_ERROR_CODE, NO_ERROR)

    /** [Geofence.GEOFENCE_TRANSITION_ENTER], [Geofence.GEOFENCE_TRANSITION_EXIT], or -1. */
    fun getGeofenceTransition(): Int = intent.getIntExtra(EXTRA_TRANSITION, -1)

    /**
     * Request ids are read as a plain string list under this extra. The real event decodes its own
     * parcelled geofence records there.
     */
    fun getTriggeringGeofences(): List<Geofence> =
        intent.getStringArrayListExtra(EXTRA_GEOFENCE_IDS).orEmpty().map { id ->
            object : Geofence {
                override fun getRequestId(): String = id
                override fun toString(): String = "Geofence($id)"
            }
        }

    companion object {
        const val EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition"
        const val EXTRA_GEOFENCE_IDS = "com.google.android.location.intent.extra.geofence_list"
        const val EXTRA_ERROR_CODE = "gms_error_code"
        private const val NO_ERROR = -1

        @JvmStatic
        fun fromIntent(intent: Intent): GeofencingEvent = GeofencingEvent(intent)
    }
}
