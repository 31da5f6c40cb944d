package request

/**
 * Asks for the stored payment methods at one site; [useLocalSource] reads the local store only.
 */
data class PaymentMethodsRequest(
    val siteId: Long,
    val useLocalSource: Boolean = false,
)
