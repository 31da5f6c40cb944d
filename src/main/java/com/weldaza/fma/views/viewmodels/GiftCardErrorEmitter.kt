package com.weldaza.fma.views.viewmodels

import apiresult.ApiFailure
import app.checkout.ErrorType
import com.weldaza.fma.R

class GiftCardErrorEmitter(
    private val model: CheckoutViewModel,
    private val giftCardError: ErrorType.GiftCardError
) {
    suspend fun emitError() {
        // Only the three known gift card failures get their own message; any other failure falls
        // back to the generic checkout error.
        val stringError = when (giftCardError.error) {
            ApiFailure.GiftCardNotFound -> R.string.checkout_invalid_gift_card_code_error_message
            ApiFailure.GiftCardAlreadyPurchased -> R.string.gift_card_already_purchased
            ApiFailure.GiftCardInsufficientFunds -> R.string.checkout_gift_card_insufficient_balance_error
            else -> R.string.checkout_generic_error_message
        }
        // The mapped failure itself is not sent with the event, only the string resource.
        model.sharedEvents.emit(CheckoutEvent.StringError(stringError))
    }
}
