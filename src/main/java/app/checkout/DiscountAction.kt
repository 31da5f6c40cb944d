/*
 * Models discount removal requests; the ConsPlat form needs only the discount id.
 */
package app.checkout

import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod

sealed class DiscountAction {
    data class ConnectRemoveDiscount(
        val siteId: Int,
        val userId: String?,
        val discountId: String,
        val availablePayments: MutableMap<String, Set<PaymentMethod>>,
    ) : DiscountAction()

    data class ConsPlatRemoveDiscount(val discountId: String) : DiscountAction()
}
