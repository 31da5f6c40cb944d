/*
 * Maps each extra metric value to the attribute key string it is sent under.
 */
package com.weldaza.fma.core.feature.analytics.metrics

/**
 * Keys of the extra values a timed metric carries, sent as attributes beside its time.
 */
enum class AdditionalValuesKeys(val key: String) {
    /**
     * The string is what gets sent, so renaming an entry keeps the key, while changing the string
     * changes it.
     */
    CHECKOUT_TYPE("checkoutType"),
    CART_SERVICE_TYPE("cartServiceType"),
    IS_CART_REFACTORED("isCartRefactored"),
    HAS_PAYMENT_METHOD("hasPaymentMethod"),
    IS_VALID("isValid"),
    IS_SUCCESS("isSuccess")
}
