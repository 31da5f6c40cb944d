/*
 * Classifies checkout failures. The object cases carry no detail, while the data cases wrap a
 * message, an API failure, an exception or a cart state.
 */
package app.checkout

import apiresult.ApiFailure

sealed class ErrorType {
    object UnspecifiedError : ErrorType()
    object UnavailableError : ErrorType()
    data class GiftCardError(val error: ApiFailure) : ErrorType()
    data class CheckoutError(val cartState: CheckoutState) : ErrorType()
    data class ReturnPayloadError(val errorMessage: String) : ErrorType()
    data class ThrowableErrors(val errorMessage: String) : ErrorType()
    object NetworkError : ErrorType()
    /**
     * The message here and the promo code exception both default to null, so these errors may
     * carry no detail.
     */
    data class ServerError(val errorMessage: String? = null) : ErrorType()
    data class PromoCodeError(val exception: Exception? = null) : ErrorType()
}
