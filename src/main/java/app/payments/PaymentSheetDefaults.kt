package app.payments

import android.content.res.ColorStateList
import com.stripe.android.model.CardBrand
import com.stripe.android.paymentsheet.PaymentSheet

/**
 * Default [PaymentSheet] configuration values.
 */
object PaymentSheetDefaults {
    /**
     * Null leaves each of these options unset.
     */
    val appearance: PaymentSheet.g_2? = null
    val googlePayConfig: PaymentSheet.GooglePayConfiguration? = null
    val tintList: ColorStateList? = null
    val labelText: String? = null
    val addressConfig: com.stripe.android.paymentsheet.addresselement.a_2? = null

    /**
     * These values are built once, when the object is first accessed, and every caller shares
     * them.
     */
    val paymentSheetConfig: PaymentSheet.b = PaymentSheet.b()

    val defaultConfiguration: PaymentSheet.c_2 = PaymentSheet.c_2()

    val billingDetailsConfig: PaymentSheet.BillingDetailsCollectionConfiguration =
        PaymentSheet.BillingDetailsCollectionConfiguration()

    /**
     * The empty lists hold no entries.
     */
    val allowedCountries: List<String> = emptyList()

    val cardBrands: List<CardBrand> = emptyList()

    val allowedStrings: List<String> = emptyList()
}
