package requests

/**
 * Asks for the metrics of some classes of one site: [siteId] is the facility, [appointmentIds] the
 * class instance ids joined by commas (e.g. "12,34"; empty for every class).
 */
data class MetricsRequest(
    val siteId: Int,
    val appointmentIds: String,
)
