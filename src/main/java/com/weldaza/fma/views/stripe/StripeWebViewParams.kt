package com.weldaza.fma.views.stripe

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the provider's payment page needs: the payment intent and its keys, and what is being paid. */
@Parcelize
data class StripeWebViewParams(
    val clientSecret: String,
    val publishableKey: String,
    val paymentIntentId: String,
    val paymentMethodName: String?,
    val isContractPurchase: Boolean,
) : Parcelable
