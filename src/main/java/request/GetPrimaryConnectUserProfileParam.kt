/*
 * Holds a single flag for the primary profile request; forceRefresh is required.
 */
package request

data class GetPrimaryConnectUserProfileParam(val forceRefresh: Boolean)
