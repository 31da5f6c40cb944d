package metadata

/**
 * Where an FTC audit breadcrumb comes from; every field is optional and sent as given.
 */
data class FtcMetadata(
    val countryCode: String? = null,
    val locationId: String? = null,
    val tabLabel: String? = null,
    val destinationId: String? = null,
    val brand: String? = null,
)
