package com.weldaza.fma.views.viewmodels

import analytics.AnalyticsEventName
import android.content.Intent
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import json.JsonParser2

class AddPaymentMethodCallback(
    private val addNewPaymentMethodIntent: Intent,
    private val model: CheckoutViewModel
) : (Int, String) -> Unit {
    // Adds the card returned by the add-card screen and reports it to the tracker
    private fun addPaymentMethod(code: Int, data: String) {
        val paymentMethod = JsonParser2.fromJson(
            addNewPaymentMethodIntent.getStringExtra("ADD_CARD_EXTRA"),
            PaymentMethod::class.java
        )
        // With no payment configuration the card is not stored, yet the breadcrumb below is still
        // sent.
        model.paymentConfiguration?.addPaymentMethod(paymentMethod)
        model.checkoutTracker?.sendPaymentMethodBreadcrumb(
            model.currentCartResult,
            paymentMethod.name,
            AnalyticsEventName.ADD_PAYMENT_METHOD.eventName()
        )
    }

    /**
     * The result code and data string are passed on but never read; the card always comes from the
     * intent's ADD_CARD_EXTRA.
     */
    override fun invoke(p1: Int, p2: String) {
        addPaymentMethod(p1, p2)
    }
}
