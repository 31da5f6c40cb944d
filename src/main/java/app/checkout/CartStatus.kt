/*
 * Models cart states; the empty cart is the only defined case.
 */
package app.checkout

sealed class CartStatus {
    object EmptyCart : CartStatus()
}
