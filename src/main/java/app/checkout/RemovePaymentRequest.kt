/*
 * Sealed set of payment-removal requests, by Connect item ID or ConsPlat standard ID.
 */
package app.checkout

sealed class RemovePaymentRequest {

    data class ConnectRemovePaymentMethod(
        val siteId: Int,
        val userId: String?,
        val paymentItemId: String,
    ) : RemovePaymentRequest()

    /**
     * A variant with no data, for when there is no payment method to remove.
     */
    object NoPaymentMethod : RemovePaymentRequest()

    data class ConsPlatRemovePaymentMethod(
        val pmStandardId: String
    ) : RemovePaymentRequest()
}
