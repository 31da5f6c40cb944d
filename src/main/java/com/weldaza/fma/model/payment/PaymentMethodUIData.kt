/*
 * Maps payment type strings to how checkout shows each method, with one entry per supported method
 * and all of them using the card icon. The lookup ignores case, so "googlepay" finds GOOGLE_PAY,
 * and a null or unknown type falls back to CREDIT_CARD, so an unrecognized method shows as a card
 * instead of failing.
 */
package com.weldaza.fma.model.payment

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.weldaza.fma.R

/**
 * How a checkout shows a way to pay: its payment method type, icon and name, and the screen name
 * its breadcrumbs carry. Cards are the fallback for any other type.
 */
enum class PaymentMethodUIData(
    val paymentType: String,
    @DrawableRes val iconResource: Int,
    @StringRes val methodName: Int,
    val breadcrumbScreenName: String,
) {
    CREDIT_CARD("CreditCard", R.drawable.ic_card, R.string.hco_pm_card, "card"),
    GOOGLE_PAY("GooglePay", R.drawable.ic_card, R.string.hco_pm_google_pay, "google-pay"),
    PAYPAL("PayPal", R.drawable.ic_card, R.string.hco_pm_paypal, "paypal"),
    KLARNA("Klarna", R.drawable.ic_card, R.string.hco_pm_klarna, "klarna"),
    AFFIRM("Affirm", R.drawable.ic_card, R.string.hco_pm_affirm, "affirm"),
    /**
     * The type string differs from the entry name, so a lookup needs "AfterpayClearpay".
     */
    AFTERPAY("AfterpayClearpay", R.drawable.ic_card, R.string.hco_pm_afterpay, "afterpay"),
    IDEAL("Ideal", R.drawable.ic_card, R.string.hco_pm_ideal, "ideal"),
    BANCONTACT("Bancontact", R.drawable.ic_card, R.string.hco_pm_bancontact, "bancontact"),
    PAYNOW("PayNow", R.drawable.ic_card, R.string.hco_pm_paynow, "paynow"),
    WECHAT_PAY("WeChatPay", R.drawable.ic_card, R.string.payment_method_wechat_pay, "wechat-pay");

    companion object {
        /** The entry of [paymentType]; cards for an unknown or missing type. */
        fun getPaymentMethodUIData(paymentType: String?): PaymentMethodUIData =
            values().firstOrNull { it.paymentType.equals(paymentType, ignoreCase = true) } ?: CREDIT_CARD
    }
}
