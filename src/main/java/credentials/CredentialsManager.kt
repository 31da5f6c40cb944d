/*
 * Persists the signed-in client and the selected site in one SharedPreferences file, served by a
 * single lazily built instance. Getters read the stored values again on every call; nothing is
 * held in fields. Structured values (gym settings, gym info, active gym, location settings, cached
 * locations) are stored as Gson JSON strings and parsed on each read. Writers use apply(), which
 * changes the in-memory values at once and writes to disk later. storeSite and storeActiveGym both
 * write the site and studio ids, and each replaces what the other left, so a stale gym and fresh
 * ids are never mixed.
 */
package credentials

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.core.data.remote.model.GymInfo
import com.weldaza.fma.core.data.remote.model.GymSettings
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.LocationMBOSettings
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

    /** Version of the studio data cached on the device, sent along with list requests; 0 until one is stored. */
    fun getCacheVersion(): Int = prefs.getInt(KEY_CACHE_VERSION, 0)

    /**
     * Records the selected site. A null [clubTimezone] or [localeName] removes the stored one, so
     * the values of a previous site never carry over; neither does a gym picked before ([getActiveGym]).
     */
    fun storeSite(siteId: String, studioId: String, clubTimezone: String?, localeName: String?) {
        // The active gym is removed in the same edit as the new ids. getActiveGym then falls back
        // to building a gym from these ids instead of returning the previous one.
        prefs.edit()
            .remove(KEY_ACTIVE_GYM)
            .putString(KEY_SITE_ID, siteId)
            .putString(KEY_STUDIO_ID, studioId)
            .putOrRemove(KEY_CLUB_TIMEZONE, clubTimezone)
            .putOrRemove(KEY_LOCALE_NAME, localeName)
            .apply()
    }

    /**
     * The selected site as one value: its id, the location within it and the gym's settings.
     * Every field is null while nothing has been stored.
     */
    data class CurrentSite(
        val siteId: String?,
        val locationId: Int?,
        val settings: GymSettings?,
    )

    /** The selected site, read afresh from the stored values on each call. */
    fun getCurrentSite(): CurrentSite =
        CurrentSite(siteId = getSiteId(), locationId = getStudioId()?.toIntOrNull(), settings = getGymSettings())

    /** The selected site's id as a number, or null when none is stored or it is not numeric. */
    fun getCurrentSiteId(): Int? = getSiteId()?.toIntOrNull()

    /** The settings the selected gym set for its clients, or null before they have been stored. */
    fun getGymSettings(): GymSettings? =
        prefs.getString(KEY_GYM_SETTINGS, null)?.let { gson.fromJson(it, GymSettings::class.java) }

    /** Whether the selected gym reminds its clients to check in at the studio (geofence reminders). */
    fun isGeofenceEnabled(): Boolean = getGymSettings()?.enableCheckInReminder == true

    /** Records the selected gym's settings; null removes the stored ones. */
    fun storeGymSettings(settings: GymSettings?) {
        // The settings go in as JSON; null deletes the key, so getGymSettings and
        // isGeofenceEnabled read null and false again.
        prefs.edit().putOrRemove(KEY_GYM_SETTINGS, settings?.let { gson.toJson(it) }).apply()
    }

    /** Records the gym whose info was just fetched, and its settings. */
    fun storeGymInfo(info: GymInfo) {
        // The settings are written in their own edit before the whole info is written. Both edits
        // use apply, so callers in this process see both values as soon as this returns.
        storeGymSettings(info.settings)
        prefs.edit().putString(KEY_GYM_INFO, gson.toJson(info)).apply()
    }

    /** The selected gym's info last fetched, or null before one has been stored. */
    fun getGymInfo(): GymInfo? =
        prefs.getString(KEY_GYM_INFO, null)?.let { gson.fromJson(it, GymInfo::class.java) }

    /**
     * The selected site's settings (its locale, currency, country and booking rules) as last stored
     * with [storeLocationSettings], or null before the selected site's have been stored.
     */
    fun getLocationSettings(): LocationMBOSettings? =
        prefs.getString(KEY_LOCATION_SETTINGS, null)
            ?.let { gson.fromJson(it, LocationMBOSettings::class.java) }
            ?.takeIf { it.siteId == getSiteId() }

    /** Records the settings of the site they name (see [getLocationSettings]). */
    fun storeLocationSettings(settings: LocationMBOSettings) {
        // The settings are stored whatever site they name. getLocationSettings returns them only
        // while their siteId equals the selected site id, so after a switch to another site they
        // read as null until that site's settings are stored.
        prefs.edit().putString(KEY_LOCATION_SETTINGS, gson.toJson(settings)).apply()
    }

    /** The selected site's session settings (see [getLocationSettings]). */
    fun getSession(): LocationMBOSettings? = getLocationSettings()

    /**
     * The gym location the user picked, or null before one has been picked. A studio chosen by its
     * ids ([storeSite]) is the selected site's location, named as its info last fetched names it.
     */
    fun getActiveGym(): Gym? =
        prefs.getString(KEY_ACTIVE_GYM, null)?.let { gson.fromJson(it, Gym::class.java) }
            ?: getStudioId()?.let { locationId ->
                val contact = getGymInfo()?.takeIf { it.siteLocationId.toString() == locationId }?.contact
                // Builds a Gym from the stored ids when no picked gym is stored. The title,
                // address and coordinates come from the last fetched info only when its
                // siteLocationId, as a string, equals the studio id; otherwise they stay null. For
                // example, studio id "12" with info for location 12 gives that info's title and
                // address, while info for location 7 gives a gym with only ids.
                Gym(locationId, contact?.title, null, null, null, contact?.address, contact?.title, getCurrentSiteId(), locationId, contact?.latitude, contact?.longitude)
            }

    /**
     * Records the gym location the user picked. Its site ([Gym.studioId]) and its location id
     * become the selected site and studio; a gym without them removes the stored ids, so the ids
     * of a previous gym never carry over.
     */
    fun storeActiveGym(gym: Gym) {
        // The gym's JSON and both ids go in one edit, so no reader sees the new gym with the old
        // gym's ids.
        prefs.edit()
            .putString(KEY_ACTIVE_GYM, gson.toJson(gym))
            .putOrRemove(KEY_SITE_ID, gym.studioId?.toString())
            .putOrRemove(KEY_STUDIO_ID, gym.locationId)
            .apply()
    }

    /** The signed-in client's unique id at the selected site, or null until it has been loaded. */
    fun getClientUniqueId(): Long? =
        if (prefs.contains(KEY_CLIENT_UNIQUE_ID)) prefs.getLong(KEY_CLIENT_UNIQUE_ID, 0L) else null

    /** Records the signed-in client's unique id; null removes it. */
    fun setClientUniqueId(uniqueId: Long?) {
        // getClientUniqueId uses contains to tell "no id" from a stored 0, so null has to remove
        // the key and cannot store 0.
        prefs.edit().apply {
            if (uniqueId == null) remove(KEY_CLIENT_UNIQUE_ID) else putLong(KEY_CLIENT_UNIQUE_ID, uniqueId)
        }.apply()
    }

    /** The signed-in client at the selected site, or null when nobody is signed in. */
    fun getSubscriberClientId(): SubscriberClientId? =
        prefs.getString(KEY_CLIENT_ID, null)
            ?.takeIf { it.isNotEmpty() }
            ?.let(::SubscriberClientId)

    /** Stores the signed-in client; an empty id counts as signed out. */
    fun saveClientId(clientId: SubscriberClientId) {
        // The id is stored unchecked; the empty check happens only when it is read back in
        // getSubscriberClientId.
        prefs.edit().putString(KEY_CLIENT_ID, clientId.value).apply()
    }

    /**
     * Signed in depends only on a non-empty client id being stored; the unique id and the selected
     * site play no part.
     */
    fun isLoggedIn(): Boolean = getSubscriberClientId() != null

    fun isSignedOut(): Boolean = !isLoggedIn()

    /**
     * Forgets the signed-in client and its unique id; the selected site stays. [onCleared] runs once the values are
     * gone from this instance.
     */
    fun clearCredentials(onCleared: (() -> Unit)?) {
        // Only the two client keys are removed; the site, gym, settings and cached locations stay.
        // apply updates the in-memory values before returning, so code run by onCleared already
        // reads the signed-out state.
        prefs.edit().remove(KEY_CLIENT_ID).remove(KEY_CLIENT_UNIQUE_ID).apply()
        onCleared?.invoke()
    }

    /** The client's locations last loaded for geofencing, or null when none were stored. */
    fun getCachedLocations(): List<Location>? =
        prefs.getString(KEY_CACHED_LOCATIONS, null)?.let { gson.fromJson(it, Array<Location>::class.java)?.toList() }

    /** Stores the client's [locations] (null forgets them). */
    fun setCachedLocations(locations: List<Location>?) {
        // The locations are stored as a JSON array and read back through Array<Location> and
        // toList, which keeps their order.
        prefs.edit().putOrRemove(KEY_CACHED_LOCATIONS, locations?.let { gson.toJson(it) }).apply()
    }

    /**
     * Shared by the writers, so a null value deletes its key rather than leaving the old value in
     * place.
     */
    private fun SharedPreferences.Editor.putOrRemove(key: String, value: String?): SharedPreferences.Editor =
        if (value == null) remove(key) else putString(key, value)

    companion object {
        // The file name and keys are what stored values are found by; renaming any of them leaves
        // values stored under the old name unread.
        const val PREFS_NAME = "credentials"
        private const val KEY_SITE_ID = "site_id"
        private const val KEY_STUDIO_ID = "studio_id"
        private const val KEY_LOCALE_NAME = "locale_name"
        private const val KEY_CLUB_TIMEZONE = "club_timezone"
        private const val KEY_CLIENT_ID = "subscriber_client_id"
        private const val KEY_CLIENT_UNIQUE_ID = "client_unique_id"
        private const val KEY_GYM_SETTINGS = "gym_settings"
        private const val KEY_ACTIVE_GYM = "active_gym"
        private const val KEY_GYM_INFO = "gym_info"
        private const val KEY_CACHED_LOCATIONS = "cached_locations"
        private const val KEY_CACHE_VERSION = "cache_version"
        private const val KEY_LOCATION_SETTINGS = "location_settings"

        private val gson = Gson()

        // Double-checked locking: @Volatile makes a published instance visible to every thread,
        // and the second null check inside synchronized stops two threads from each building one.
        @Volatile
        private var shared: CredentialsManager? = null

        /** The process-wide instance; any context of the app will do. */
        @JvmStatic
        fun getInstance(context: Context): CredentialsManager =
            shared ?: synchronized(this) {
                // The application context is used, so the singleton never holds on to an Activity
                // whose context was passed in.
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
