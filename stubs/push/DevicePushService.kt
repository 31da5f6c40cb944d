// Stand-in for the device's push service (not app code): on a device, the push service of Google Play services
// gives each install a token at its first start and hands it to the app's token callback (again when it
// changes). Neither that service nor its client library is part of this build. This one makes the install's
// token once, keeps it in its own preferences file (as the device keeps it for the install) and hands it over.
package push

import android.content.Context
import java.util.UUID

/** The device's push service, as an app reaches it. */
object DevicePushService {

    private const val PREFS_NAME = "DevicePushService"
    private const val KEY_TOKEN = "token"

    /** The app's answer to a token the push service gives the install. */
    fun interface TokenCallback {
        fun onNewToken(token: String)
    }

    /**
     * Registers the app's [callback] and hands it the install's token: made on the first start of the
     * install, the same one after that.
     */
    @JvmStatic
    @Synchronized
    fun register(context: Context, callback: TokenCallback) {
        val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val token = prefs.getString(KEY_TOKEN, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_TOKEN, it).apply() }
        // The callback runs on the caller's thread on every register, even when the token is
        // unchanged. The Play services push service calls it later, on its own thread, and only
        // for a new or changed token.
        callback.onNewToken(token)
    }
}
