/*
 * Commands for the cart service: a reset, a site-and-user setup, or a switch to a site and
 * location.
 */
package app.checkout

sealed class CartServiceAction {
    object Reset : CartServiceAction()
    /**
     * Both fields have defaults, so this can be built with no arguments.
     */
    data class ConnectCartService(
        val siteId: Int = 0,
        val userId: String? = null
    ) : CartServiceAction()
    data class ConsPlatCartServiceSwitch(
        val siteId: Int,
        val locationId: String
    ) : CartServiceAction()
}
