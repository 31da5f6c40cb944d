/*
 * Removes the session's geofences through the shared GeofenceClient and then invokes the callback.
 */
package geofence

import android.content.Context
import checkin.GeofenceClient

/**
 * Takes down the device geofences of the session (the client's studio areas that the
 * registration receiver set up), once the geofencing client is connected, then calls back.
 */
class GeoFenceEngager(private val context: Context) {

    operator fun invoke(onComplete: () -> Unit) {
        val client = GeofenceClient.getInstance(context)
        // clear and onComplete both run only inside runWhenConnected, so the callback always
        // follows the removal.
        client.runWhenConnected {
            client.clear()
            onComplete()
        }
    }
}
