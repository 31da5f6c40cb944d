package com.mindbodyonline.connect.api.model

import com.google.gson.annotations.SerializedName

/**
 * One entry of `GET User/{userId}/PurchaseHistory`: a payment made in a sale.
 *
 * @property description the name of what was bought
 * @property price the listed price of what was bought
 * @property paymentAmount what was paid
 */
data class GetPurchaseHistoryResponse(
    @SerializedName("TransactionId") val transactionId: Long,
    @SerializedName("Sale") val sale: Sale,
    @SerializedName("Price") val price: Double,
    @SerializedName("PaymentAmount") val paymentAmount: Double,
    @SerializedName("Description") val description: String? = null,
) {
    /**
     * The sale a payment belongs to.
     *
     * @property saleDateTime when the sale was made, as ISO date-time text
     */
    data class Sale(
        @SerializedName("SaleDateTime") val saleDateTime: String,
    )
}
