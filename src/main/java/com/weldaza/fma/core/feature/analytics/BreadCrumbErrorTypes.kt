package com.weldaza.fma.core.feature.analytics

/**
 * Why a checkout error breadcrumb was sent; [value] is reported under the errorType key.
 */
enum class BreadCrumbErrorTypes(val value: String) {
    /** The cart carries a service fee while the service fee logic is turned off. */
    SERVICE_FEE_DISABLED("service-fee-disabled"),

    /** The cart total came out below zero. */
    NEGATIVE_CART_TOTAL("negative-cart-total")
}
