/*
 * Two values naming the backend a checkout's cart calls go to.
 */
package com.weldaza.fma.feature.checkout

/**
 * The cart service a checkout runs on: the legacy Connect sales API or the consumer-platform carts.
 */
enum class CartServiceType {
    CONNECT,
    CONS_PLAT,
}
