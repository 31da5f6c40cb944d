package paymentlookup

import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.weldaza.fma.util.POSCache

/** Finds the payment method a checkout means by its type. */
object PaymentMethodLookup {

    /**
     * The client's method of [type], else the site's (an alternate payment the client holds no
     * method of); null when neither has one.
     */
    fun findByType(type: String, posCache: POSCache): PaymentMethod? =
        posCache.paymentMethods.firstOrNull { it.type == type }
            ?: posCache.paymentConfiguration?.paymentMethods.orEmpty().firstOrNull { it?.type == type }
}
