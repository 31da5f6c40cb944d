package sitesettings

/** Asks for the settings of the site of location [locationId] (a gym id). */
data class SiteSettingsRequest(val locationId: String)
