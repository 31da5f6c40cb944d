package checkout

import com.mindbodyonline.android.api.sales.model.payments.CartPaymentItem

/**
 * A change to the cart as a whole.
 */
sealed class UpdateCartRequest {
    /** Replaces a payment of the Connect cart of [userId] at [siteId] with [paymentItem] (same id, new method or amount). */
    data class ConnectUpdateCartPayment(
        val siteId: Int,
        val userId: String?,
        val paymentItem: CartPaymentItem,
    ) : UpdateCartRequest()
}
