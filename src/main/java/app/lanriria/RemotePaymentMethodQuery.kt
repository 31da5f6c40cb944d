package app.lanriria

/**
 * Remote query for the saved payment methods of the client at one site.
 */
data class RemotePaymentMethodQuery(val siteId: Int)
