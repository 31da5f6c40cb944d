/*
 * Decides which payment methods a checkout offers from feature flags, Google Pay readiness,
 * whether a contract is bought, and the types the site's payment configuration lists. The card is
 * always first, and each alternate follows only when both its flag check passes and the site lists
 * its type.
 */
@file:JvmName("AlternatePaymentsConfigDataKt")

package com.weldaza.fma.model.payment

import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.util.POSCache

/**
 * The ways to pay a purchase can offer, as payment method types: a card first, then the alternate
 * payments (paid through the payment provider) whose flags are on.
 */
data class AlternatePaymentsConfigData(val paymentTypes: List<String>) {

    /** True when an alternate payment is offered besides the card. */
    val isAnyAPMFlagEnabled: Boolean
        get() = paymentTypes.any { it != PaymentMethodUIData.CREDIT_CARD.paymentType }
}

/**
 * The ways to pay the purchase of [cache]: the alternate payments the site takes whose flags are
 * on (iDEAL's is [isIdealPayEnabled]); a contract ([hasContract]) only those that also take
 * recurring payments, and Google Pay only when the device is ready for it ([isGooglePayReady]).
 */
fun getAlternatePaymentsConfigData(
    isIdealPayEnabled: Boolean,
    isGooglePayReady: Boolean,
    hasContract: Boolean,
    cache: POSCache,
): AlternatePaymentsConfigData {
    // With a contract, iDEAL, Bancontact and Google Pay each need their separate contract flag;
    // Klarna, PayNow and WeChat Pay are never offered.
    val offered = mapOf(
        PaymentMethodUIData.IDEAL to (isIdealPayEnabled && (!hasContract || DevelopmentFlags.IDEAL_CONTRACTS.isEnabled)),
        PaymentMethodUIData.BANCONTACT to (DevelopmentFlags.BANCONTACT.isEnabled && (!hasContract || DevelopmentFlags.BANCONTACT_CONTRACTS.isEnabled)),
        PaymentMethodUIData.GOOGLE_PAY to (DevelopmentFlags.GOOGLEPAY.isEnabled && isGooglePayReady && (!hasContract || DevelopmentFlags.GOOGLEPAY_CONTRACTS.isEnabled)),
        PaymentMethodUIData.KLARNA to (DevelopmentFlags.KLARNA.isEnabled && !hasContract),
        PaymentMethodUIData.PAYNOW to (DevelopmentFlags.PAYNOW.isEnabled && !hasContract),
        PaymentMethodUIData.WECHAT_PAY to (DevelopmentFlags.WECHAT.isEnabled && !hasContract),
    )
    // A missing configuration or null entries leave no site types, so only the card is offered.
    val siteTypes = cache.paymentConfiguration?.paymentMethods.orEmpty().mapNotNull { it?.type }
    // Types must match exactly and case-sensitively; mapOf keeps insertion order, so the
    // alternates follow this map's order whatever order the site lists them in.
    val alternates = offered.filter { (method, on) -> on && method.paymentType in siteTypes }.keys.map { it.paymentType }
    return AlternatePaymentsConfigData(listOf(PaymentMethodUIData.CREDIT_CARD.paymentType) + alternates)
}
