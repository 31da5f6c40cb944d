/*
 * Request for the user's site ids; forceRefresh defaults to false when omitted.
 */
package request

data class GetUserSiteIdsParam(
    val forceRefresh: Boolean = false
)
