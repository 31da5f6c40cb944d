/*
 * Closed set of cart requests: a site-and-user request with a nullable user, or a parameterless
 * Clear.
 */
package app.checkout

sealed class CartRequest {
    data class ConnectCartRequest(val siteId: Int, val userId: String?): CartRequest()
    object Clear : CartRequest()
}
