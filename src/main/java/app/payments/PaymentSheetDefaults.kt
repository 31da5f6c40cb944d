/*
 * Holds fixed Stripe PaymentSheet settings as shared values: optional settings are null, library
 * objects come from their no-argument constructors, and all lists are empty.
 */
package app.payments

import android.content.res.ColorStateList
import com.stripe.android.model.CardBrand
import com.stripe.android.paymentsheet.PaymentSheet

/**
 * Default [PaymentSheet] configuration values.
 */
object PaymentSheetDefaults {
    /**
     * Typed as a customer configuration, not an appearance; null here.
     */
    val appearance: PaymentSheet.CustomerConfiguration? = null
    val googlePayConfig: PaymentSheet.GooglePayConfiguration? = null
    val tintList: ColorStateList? = null
    val labelText: String? = null
    val addressConfig: com.stripe.android.paymentsheet.addresselement.AddressDetails? = null

    /**
     * Typed as an appearance, built with all library defaults.
     */
    val paymentSheetConfig: PaymentSheet.Appearance = PaymentSheet.Appearance()

    /**
     * Typed as billing details, with every field left at its default.
     */
    val defaultConfiguration: PaymentSheet.BillingDetails = PaymentSheet.BillingDetails()

    val billingDetailsConfig: PaymentSheet.BillingDetailsCollectionConfiguration =
        PaymentSheet.BillingDetailsCollectionConfiguration()

    val allowedCountries: List<String> = emptyList()

    val cardBrands: List<CardBrand> = emptyList()

    val allowedStrings: List<String> = emptyList()
}
