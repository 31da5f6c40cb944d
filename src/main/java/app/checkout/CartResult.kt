/*
 * Closed set of outcomes a cart operation can return: a cart in one of two models, a class booking
 * with its waitlist flag, a payment redirect, pending work or an error.
 */
package app.checkout

import com.weldaza.fma.core.domain.ClassEntity
import com.lorrenor.consplat.data.CartV2
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart

sealed interface CartResult {
    object Empty : CartResult {}
    /**
     * Shared parent of the two cart-carrying responses, so one type check matches either.
     */
    abstract class CartResultBase : CartResult
    data class ConnectCartResponse(
        val cart: Cart
    ) : CartResultBase()
    data class ConsPlatCartResponse(
        val cart: CartV2
    ) : CartResultBase()
    data class ConnectClassResponse(
        val classEntity: ClassEntity?,
        val wasWaitlist: Boolean
    ) : CartResult
    data class PaymentAuthorizationRequired(
        val authenticationRedirectUrl: String?
    ) : CartResult
    data class FurtherActionsBeingProcessed(
        val returnedObject: Any? = null
    ) : CartResult
    /**
     * errorType is a var, so this is the only variant whose contents can change after creation.
     */
    data class Error(
        var errorType: ErrorType
    ) : CartResult
}
