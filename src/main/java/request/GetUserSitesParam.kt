/*
 * Request for the user's sites; forceRefresh must always be passed explicitly.
 */
package request

data class GetUserSitesParam(val forceRefresh: Boolean)
