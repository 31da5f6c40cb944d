package settings

/**
 * The booking and locale settings of one site, read from its list of named settings.
 *
 * @property locale the site's language tag, e.g. "en-US"
 * @property useRegionCurrency non-zero when prices are shown in the currency of the region
 * @property classWindowInMinutes how long before a class clients may sign in to it
 */
data class SiteSettings(
    val siteId: String,
    val locale: String,
    val country: String,
    val useRegionCurrency: Int,
    val locationCountry: String,
    val appointmentRequestsOnly: Boolean,
    val appointmentStartByBookTime: Boolean,
    val substituteInRed: Boolean,
    val clientDocumentsEnabled: Boolean,
    val allowNewClientsToCreateAccounts: Boolean,
    val classWindowInMinutes: Int,
    val classSelfSignInLookAheadInMinutes: Int,
    val smsMessagesEnabled: Boolean,
)
