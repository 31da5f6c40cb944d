/*
 * Request for profile payment method items; forceRefresh defaults to false when omitted.
 */
package request

data class GetProfilePaymentMethodItemsRequestParam(
    val forceRefresh: Boolean = false
)
