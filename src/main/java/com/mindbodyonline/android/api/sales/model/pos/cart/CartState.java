/*
 * A plain enum, so Gson maps each JSON string to the constant of the same name, and a name with no
 * matching constant reads as null.
 */
package com.mindbodyonline.android.api.sales.model.pos.cart;

/**
 * Where a cart is in its life: being built, locked while payments run, turned into an order,
 * waiting for the client to authenticate a payment, or done.
 */
public enum CartState {
    Creating,
    Created,
    Locked,
    OrderCreated,
    PaymentAuthenticationRequired,
    PaymentAuthenticationFailed,
    PaymentFailed,
    Finalized,
    Abandoned
}
