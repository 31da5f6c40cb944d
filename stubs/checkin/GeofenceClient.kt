// Stand-in for the device's geofencing service (not app code): the real client registers areas with the
// device's location service, which is not part of this build. This one keeps the registered locations in
// memory, so the app's registration can be followed and checked.
package checkin

import android.content.Context
import com.weldaza.fma.model.Location

/**
 * The process-wide geofence client. The stand-in is connected at once: [runWhenConnected] runs its
 * task right away. [addGeofenceList] registers one area per location, keyed by location id (a
 * location added again replaces the earlier one).
 */
class GeofenceClient private constructor() {

    private val geofences = LinkedHashMap<Int?, Location>()

    /** Runs [task] once the client is connected. */
    fun runWhenConnected(task: Runnable) {
        task.run()
    }

    /** Registers an area for each of [locations]. */
    @Synchronized
    fun addGeofenceList(locations: List<Location>) {
        locations.forEach { geofences[it.id] = it }
    }

    /** The locations whose areas are registered, in the order first added. */
    @Synchronized
    fun registeredGeofences(): List<Location> = geofences.values.toList()

    /** Removes every registered area. */
    @Synchronized
    fun clear() {
        geofences.clear()
    }

    companion object {
        @Volatile
        private var shared: GeofenceClient? = null

        @JvmStatic
        fun getInstance(context: Context): GeofenceClient =
            shared ?: synchronized(this) {
                shared ?: GeofenceClient().also { shared = it }
            }
    }
}
