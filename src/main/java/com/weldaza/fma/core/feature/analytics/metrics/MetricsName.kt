/*
 * Lists the timed checkout steps. Entry names are sent as they are, so renaming an entry changes
 * the reported metric.
 */
package com.weldaza.fma.core.feature.analytics.metrics

/**
 * The timed performance metrics; the entry's name is what a timed metric event reports.
 */
enum class MetricsName {
    OPEN_CHECKOUT_REQUEST,
    CART_INITIALIZATION,
    CHANGE_PAYMENT_METHOD,
    ADD_GC,
    ADD_PROMO_CODE,
    CHECKOUT_STANDARD,
    CHECKOUT_APM
}
