package app.info

import android.os.Parcel
import android.os.Parcelable
import java.util.Collections

/**
 * Represents information about the client application / SDK that is using the SDK.
 */
data class AppInfo
/**
 * @param name The application's name
 * @param version The application's version number or identifier (optional)
 * @param url The application's url (optional)
 * @param partnerId The application's partner id (optional)
 */
internal constructor(
    private val name: String,
    private val version: String?,
    private val url: String?,
    private val partnerId: String?
) : Parcelable {

    /**
     * Turns the [AppInfo] instance into a Map object with the following structure:
     * ```
     * "application": {
     *     "name": APP_NAME,
     *     "version": APP_VERSION,
     *     "url": APP_URL,
     *     "partner_id": APP_PARTNER_ID
     * }
     * ```
     *
     * @return A map represented as {"application" to [Map]<String, String?>}
     */
    fun toNestedMap(): Map<String, Map<String, String?>> {
        // The result is a single-entry map that cannot be modified, so callers cannot add keys
        // beside "application".
        return Collections.singletonMap(
            NESTED_MAP_KEY,
            toMap()
        )
    }

    fun toMap(): Map<String, String?> {
        // LinkedHashMap keeps the keys in the order name, version, url, partner_id, and null
        // values stay in as entries instead of being left out.
        val map: MutableMap<String, String?> = LinkedHashMap()
        map[NAME_KEY] = name
        map[VERSION_KEY] = version
        map[URL_KEY] = url
        map[PARTNER_ID_KEY] = partnerId
        return map
    }

    override fun describeContents(): Int {
        return 0
    }

    // The write order must match the read order in createFromParcel; change both together.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(version)
        out.writeString(url)
        out.writeString(partnerId)
    }

    /**
     * @return The String that is used to display information about this application in UI.
     */
    fun toDisplayString(): String {
        // Null parts are dropped and partnerId is never shown, e.g. name "App", version "1.2", url
        // "x.com" gives "App/1.2 (x.com)".
        return listOfNotNull(
            name,
            version?.let { "/$it" },
            url?.let { " ($it)" }
        ).joinToString("")
    }

    companion object {
        private const val NESTED_MAP_KEY = "application"
        private const val NAME_KEY = "name"
        private const val VERSION_KEY = "version"
        private const val URL_KEY = "url"
        private const val PARTNER_ID_KEY = "partner_id"

        @JvmField
		val CREATOR: Parcelable.Creator<AppInfo> = object : Parcelable.Creator<AppInfo> {
			// The `!!` holds for parcels from writeToParcel, because name is non-null there.
			override fun createFromParcel(p: Parcel) = AppInfo(
                name = p.readString()!!,
                version = p.readString(),
                url = p.readString(),
                partnerId = p.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<AppInfo>(size)
        }
    }
}
