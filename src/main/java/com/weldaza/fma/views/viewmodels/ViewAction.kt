/*
 * Actions sent from the checkout screen: entered promo or gift card codes, service fee and account
 * credit changes, dismiss, cancel, submit and refresh, plus plain taps whose handling is left to
 * the host.
 */
package com.weldaza.fma.views.viewmodels

import app.checkout.AppointmentSummaryItems

sealed class ViewAction {
    class ApplyPromoCode(val codeInputted: String) : ViewAction()
    class ApplyGiftCard(val codeInputted: String) : ViewAction()
    class ServiceFeeChanged(val serviceFeeData: AppointmentSummaryItems.OrderTotal.ServiceFeeData) :
        ViewAction()

    class ToggleAccountCredit(
        val accountCreditId: String,
        val isApplied: Boolean
    ) : ViewAction()

    object Dismiss : ViewAction()
    object Cancel : ViewAction()
    object Submit : ViewAction()
    object Refresh : ViewAction()

    // The checkout screen's own taps: the host decides what each does.
    object ClearPromoCode : ViewAction()
    object AddGiftCard : ViewAction()
    object ClearGiftCard : ViewAction()
    object SelectPaymentMethod : ViewAction()
}
