package mapping

import com.weldaza.fma.core.domain.Appointment2
import com.weldaza.fma.model.LocationMBOSettings
import settings.SiteSettings
import java.util.Locale

/**
 * Extension functions to map a list of [Appointment2] into [SiteSettings] and [SiteSettings] into [LocationMBOSettings].
 */

/**
 * Extracts the String value from an [Appointment2?], or returns the default if it's not a `PendingChangeUpdate`.
 */
fun Appointment2?.getStringValue(default: String): String = when (this) {
    is Appointment2.PendingChangeUpdate -> value
    else -> default
}

/**
 * Extracts the Int value from an [Appointment2?], or returns the default if it's not a `PendingChangeCreate`.
 */
fun Appointment2?.getIntValue(default: Int): Int = when (this) {
    is Appointment2.PendingChangeCreate -> value
    else -> default
}

/**
 * Extracts the Boolean value from an [Appointment2?], or returns the default if it's not a `PendingChangeDelete`.
 */
fun Appointment2?.getBooleanValue(default: Boolean): Boolean = when (this) {
    is Appointment2.PendingChangeDelete -> value
    else -> default
}

/**
 * Finds an [Appointment2] by name from a list, or returns null.
 */
fun List<Appointment2>.findSetting(name: String): Appointment2? =
    this.firstOrNull { it.name == name }

/**
 * Extracts the site ID from a list of [Appointment2].
 * @throws IllegalStateException if the list is empty or contains multiple different site IDs.
 */
fun List<Appointment2>.getSiteId(): String {
    // Collecting into a set gives one element when every entry shares a siteId; an empty list
    // gives zero and fails the check too.
    val distinctIds = this.map { it.siteId }.toSet()
    check(distinctIds.size == 1) {
        "All SiteSettingEntity elements must share a siteId for conversion to SiteSettings"
    }
    return distinctIds.first()
}

/**
 * Converts a [SiteSettings] into a domain-level [LocationMBOSettings].
 */
fun SiteSettings.toLocationMboSettings(): LocationMBOSettings = LocationMBOSettings(
    siteId = siteId,
    locale = locale,
    useRegionalCurrency = useRegionCurrency,
    country = country,
    scheduleClasses = !appointmentRequestsOnly,
    clientDocumentsEnabled = clientDocumentsEnabled,
    locationCountry = locationCountry
)

/**
 * Converts a list of [Appointment2] into a domain-level [SiteSettings].
 */
fun List<Appointment2>.toSiteSettings(fallbackLocale: Locale = Locale.getDefault()): SiteSettings {
    // Checked before getSiteId so an empty list gets its own message rather than the shared-siteId
    // one.
    check(isNotEmpty()) { "Cannot create SiteSettings from empty list" }

    val siteId = getSiteId()

    // Each setting is read only from its matching pending-change subtype; a setting of another
    // subtype falls back to the default just like a missing one.
    val locale = findSetting("StudioLocale").getStringValue(fallbackLocale.toLanguageTag())
    val country = findSetting("StudioCountryCode").getStringValue(fallbackLocale.country)
    // An absent setting yields 0 here; a present one of another subtype yields 0 as well.
    val useRegionalCurrency = findSetting("UseRegionCurrency").getIntValue(0)
    val locationCountry = findSetting("LocationCountryCode").getStringValue(fallbackLocale.country)

    val appointmentRequestsOnly = findSetting("AppointmentRequestsOnly").getBooleanValue(false)
    val appointmentStartByBookTime = findSetting("AppointmentStartByBookTime").getBooleanValue(false)
    val substituteInRed = findSetting("SubstituteInRed").getBooleanValue(false)
    val hasClientDocumentsEnabled = findSetting("ClientDocumentsEnabled").getBooleanValue(false)
    val allowNewClients = findSetting("AllowNewClientsToCreateAccounts").getBooleanValue(false)
    // Defaults to 20 minutes when the setting is missing or not a PendingChangeCreate.
    val classWindowInMinutes = findSetting("ClassSignInWindowInMinutes").getIntValue(20)
    val classSelfSignInLookAheadInMinutes = findSetting("ClassSelfSignInLookAheadWindowInMinutes").getIntValue(0)
    // This is the only boolean that defaults to true when absent.
    val smsMessagesEnabled = findSetting("SmsMessagesEnabled").getBooleanValue(true)

    return SiteSettings(
        siteId = siteId,
        locale = locale,
        country = country,
        useRegionCurrency = useRegionalCurrency,
        locationCountry = locationCountry,
        appointmentRequestsOnly = appointmentRequestsOnly,
        appointmentStartByBookTime = appointmentStartByBookTime,
        substituteInRed = substituteInRed,
        clientDocumentsEnabled = hasClientDocumentsEnabled,
        allowNewClientsToCreateAccounts = allowNewClients,
        classWindowInMinutes = classWindowInMinutes,
        classSelfSignInLookAheadInMinutes = classSelfSignInLookAheadInMinutes,
        smsMessagesEnabled = smsMessagesEnabled
    )
}
