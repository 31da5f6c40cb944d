package com.weldaza.fma.feature.checkout.thirdparty

/** Who pays, shown on the payment provider's sheet. */
data class CustomerDetails(
    val name: String?,
    val email: String?,
)

/**
 * What a third-party (APM) checkout pays with: the site and client whose cart is paid, and the
 * payment method type ([paymentMethodToken], e.g. "WeChatPay") with its display name.
 */
data class PaymentConfig(
    val siteId: Int,
    val clientUserId: String,
    val isGiftCardValid: Boolean,
    val paymentMethodToken: String,
    val paymentName: String,
    val customerDetails: CustomerDetails,
) {
    /** The payment method type the provider is asked for. */
    val paymentMethod: String get() = paymentMethodToken
}
