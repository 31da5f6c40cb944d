/*
 * Wraps GoogleApiAvailability in one lazily created shared instance, reached through getInstance.
 * Availability checks and resolvability questions are passed straight to the library.
 */
package playservices

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Whether Google Play services can be used on this device, as the play-services library reports
 * it (ConnectionResult codes).
 */
class PlayServicesAvailability private constructor(
    private val availability: GoogleApiAvailability
) {

    /**
     * Returns a ConnectionResult code; a code other than success can be given to
     * isUserResolvableError.
     */
    fun checkAvailability(context: Context): Int = availability.isGooglePlayServicesAvailable(context)

    /** The user can fix [status] (install, update or enable Play services). */
    fun isUserResolvableError(status: Int): Boolean = availability.isUserResolvableError(status)

    companion object {
        // The instance is created on first access, and by lazy synchronizes that creation by
        // default.
        private val shared by lazy { PlayServicesAvailability(GoogleApiAvailability.getInstance()) }

        @JvmStatic
        fun getInstance(): PlayServicesAvailability = shared
    }
}
