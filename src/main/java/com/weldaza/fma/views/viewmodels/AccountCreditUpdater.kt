package com.weldaza.fma.views.viewmodels

import app.checkout.AppointmentSummaryItems
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import kotlinx.coroutines.flow.getAndUpdate

class AccountCreditUpdater(
    private val model: CheckoutViewModel,
    private val acctPaymentMethod: PaymentMethod
) {
    // Replaces the cart state with the account credit shown as applied
    fun update() {
        // The previous cart state is discarded, so any earlier summary item is replaced by this
        // credit.
        model.cartStateFlow.getAndUpdate {
            AppointmentSummaryItems.AccountCredit(
                accountCreditId = acctPaymentMethod.paymentMethodTypeId.toString(),
                formattedCreditAmount = model.currencyFormat.format(acctPaymentMethod.balance),
                isChecked = true
            )
        }
    }
}
