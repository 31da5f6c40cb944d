/*
 * Single-variant result giving, for a site and user, a BigDecimal amount per payment method, with
 * each method appearing at most once because it is a map key.
 */
package app.checkout

import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import java.math.BigDecimal

sealed interface ReplacePaymentsResult {
    data class ConnectReplacePayments(
        val siteId: Int,
        val userId: String?,
        val paymentMethodsConsumption: Map<PaymentMethod, BigDecimal>
    ) : ReplacePaymentsResult
}
