package com.mindbodyonline.android.api.sales.model.pos

import com.google.gson.annotations.SerializedName

/**
 * Checks a client's Connect cart out: where the payment provider sends the client back after an
 * authentication step, whether the receipt is e-mailed, who buys, and the location subscriber that sells.
 */
class ConsumerCheckoutRequest(
    @SerializedName("PaymentAuthenticationCallbackUrl") val paymentAuthenticationCallbackUrl: String?,
    @SerializedName("SendEmailReceipt") val sendEmailReceipt: Boolean,
    @SerializedName("UserId") val userId: String?,
    @SerializedName("LocationSubscriberId") val locationSubscriberId: String?,
)
