/*
 * Closed set of checkout outcomes a screen reacts to: a cart error, an optional authentication
 * redirect URL, a string-resource error, or plain retry, close and dismiss signals.
 */
package com.weldaza.fma.views.viewmodels

import androidx.annotation.StringRes
import apiresult.ApiFailure
import app.checkout.CartResult

sealed interface CheckoutEvent {
    class ShowError(val error: CartResult.Error) : CheckoutEvent
    class AuthenticationRedirect(val authenticationRedirectUrl: String?) : CheckoutEvent
    class StringError(
        @StringRes val errorStringId: Int,
        errorType: ApiFailure? = null
    ) : CheckoutEvent

    object Retry : CheckoutEvent
    object Close : CheckoutEvent
    object Dismiss : CheckoutEvent
}
