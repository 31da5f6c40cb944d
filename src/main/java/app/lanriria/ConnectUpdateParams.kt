package app.lanriria

/**
 * Parameters for observing updates of a connect profile at a site.
 *
 * @property identityUserId the raw identity user id of the profile
 * @property siteId the site the updates are observed for
 */
data class ConnectUpdateParams(
    val identityUserId: String,
    val siteId: Long,
)
