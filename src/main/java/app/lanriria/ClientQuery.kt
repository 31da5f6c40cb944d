package app.lanriria

/**
 * Query for fetching the client profile at one site.
 *
 * @property siteId the site the client belongs to
 * @property skipCredit whether credit details are left out of the response
 * @property authenticate whether the request is sent with the user's credentials
 */
data class ClientQuery(
    val siteId: Int,
    val skipCredit: Boolean,
    val authenticate: Boolean,
)
