/*
 * Models gift card requests, each identified by an external id and a site id.
 */
package app.checkout

sealed class GiftCardRequests {
    data class ConnectGiftCardRequest(
        val gcExternalId: String,
        val siteId: Int
    ) : GiftCardRequests()
}
