// Stand-in for play-services-location's Geofence (not served here): an area registered with the
// device's geofencing, named by its request id. Only the members the app calls.
package com.google.android.gms.location

/** A geofenced area; [getRequestId] is the id it was registered under. */
interface Geofence {
    fun getRequestId(): String

    companion object {
        const val GEOFENCE_TRANSITION_ENTER = 1
        const val GEOFENCE_TRANSITION_EXIT = 2
    }
}
