package com.mindbodyonline.android.api.sales.model.pos

import com.google.gson.annotations.SerializedName
import com.mindbodyonline.android.api.sales.model.payments.BillingInfo

/**
 * A card the client adds: its number, brand, expiry and billing details, whether it is a debit
 * card, whether it becomes the default method, and the user it is added for (null: the signed-in
 * user).
 */
class ConnectCreditCardPaymentAddRequest(
    @SerializedName("CardNumber") val cardNumber: String,
    @SerializedName("CardType") val cardType: String?,
    @SerializedName("ExpirationMonth") val expirationMonth: Int,
    @SerializedName("ExpirationYear") val expirationYear: Int,
    @SerializedName("BillingInfo") val billingInfo: BillingInfo,
    @SerializedName("IsDebitCard") val isDebitCard: Boolean,
    @SerializedName("IsDefault") val isDefault: Boolean,
    @SerializedName("UserId") val userId: String?,
)
