package credentials

import android.content.Context
import android.content.SharedPreferences
import com.weldaza.fma.core.domain.SubscriberClientId
import java.time.ZoneId

/**
 * Keeps the signed-in client and the selected site on the device, so every screen and the
 * background receivers read the same values. One instance serves the whole process; it is kept
 * in the app's private preferences file [PREFS_NAME].
 */
class CredentialsManager private constructor(private val prefs: SharedPreferences) {

    /** Time zone id of the selected location; see [getClubTimezone]. */
    val selectedLocationTimeZoneId: String
        get() = getClubTimezone()

    /** Id of the selected site, or null before one has been chosen. */
    fun getSiteId(): String? = prefs.getString(KEY_SITE_ID, null)

    /** Id of the selected studio (location) within the site, or null before one has been chosen. */
    fun getStudioId(): String? = prefs.getString(KEY_STUDIO_ID, null)

    /** Locale name the selected location formats prices and dates with, or null when unknown. */
    fun getLocaleName(): String? = prefs.getString(KEY_LOCALE_NAME, null)

    /** The device's time zone id, which the user's own times are shown in. */
    fun getUserTimezone(): String = ZoneId.systemDefault().id

    /** Time zone id of the selected location, or the user's zone while no location zone is stored. */
    fun getClubTimezone(): String = prefs.getString(KEY_CLUB_TIMEZONE, null) ?: getUserTimezone()

    /** Same as [getClubTimezone]: the zone times of the selected location are shown in. */
    fun timeZone(): String = getClubTimezone()

    /**
     * Records the selected site. A null [clubTimezone] or [localeName] removes the stored one, so
     * the values of a previous site never carry over.
     */
    fun storeSite(siteId: String, studioId: String, clubTimezone: String?, localeName: String?) {
        prefs.edit()
            .putString(KEY_SITE_ID, siteId)
            .putString(KEY_STUDIO_ID, studioId)
            .putOrRemove(KEY_CLUB_TIMEZONE, clubTimezone)
            .putOrRemove(KEY_LOCALE_NAME, localeName)
            .apply()
    }

    /** The signed-in client at the selected site, or null when nobody is signed in. */
    fun getSubscriberClientId(): SubscriberClientId? =
        prefs.getString(KEY_CLIENT_ID, null)
            ?.takeIf { it.isNotEmpty() }
            ?.let(::SubscriberClientId)

    /** Stores the signed-in client; an empty id counts as signed out. */
    fun saveClientId(clientId: SubscriberClientId) {
        prefs.edit().putString(KEY_CLIENT_ID, clientId.value).apply()
    }

    fun isLoggedIn(): Boolean = getSubscriberClientId() != null

    fun isSignedOut(): Boolean = !isLoggedIn()

    /**
     * Forgets the signed-in client; the selected site stays. [onCleared] runs once the values are
     * gone from this instance.
     */
    fun clearCredentials(onCleared: (() -> Unit)?) {
        prefs.edit().remove(KEY_CLIENT_ID).apply()
        onCleared?.invoke()
    }

    private fun SharedPreferences.Editor.putOrRemove(key: String, value: String?): SharedPreferences.Editor =
        if (value == null) remove(key) else putString(key, value)

    companion object {
        const val PREFS_NAME = "credentials"
        private const val KEY_SITE_ID = "site_id"
        private const val KEY_STUDIO_ID = "studio_id"
        private const val KEY_LOCALE_NAME = "locale_name"
        private const val KEY_CLUB_TIMEZONE = "club_timezone"
        private const val KEY_CLIENT_ID = "subscriber_client_id"

        @Volatile
        private var shared: CredentialsManager? = null

        /** The process-wide instance; any context of the app will do. */
        @JvmStatic
        fun getInstance(context: Context): CredentialsManager =
            shared ?: synchronized(this) {
                shared ?: CredentialsManager(
                    context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE),
                ).also { shared = it }
            }

        /** Same as [getInstance]. */
        @JvmStatic
        fun from(context: Context): CredentialsManager = getInstance(context)

        /** Same as [getInstance]. */
        @JvmStatic
        fun instance(context: Context): CredentialsManager = getInstance(context)
    }
}
