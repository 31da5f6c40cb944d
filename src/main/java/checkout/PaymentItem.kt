/*
 * Wraps payment data from either of two cart models in one type, so createPaymentDetails accepts
 * both.
 */
package checkout

import com.lorrenor.consplat.data.CartV2
import com.mindbodyonline.android.api.sales.model.payments.CartPaymentItem

sealed class PaymentItem {
    data class ConnectPaymentItem(val cartPaymentItem: CartPaymentItem) :  PaymentItem()

    data class ConsPlatPaymentItem(val cartV2: CartV2) :  PaymentItem()
}
