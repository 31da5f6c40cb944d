/*
 * Checkout kinds with their metric strings; renaming a constant changes how it parcels, not what
 * metrics report.
 */
package com.weldaza.fma.views.viewmodels

/**
 * What a checkout buys for: a class, an appointment or an enrollment. CheckoutDetails parcels it by
 * name; [trackingValue] is what the checkout metrics report as the checkout type.
 */
enum class CheckoutType(val trackingValue: String) {
    CLASS("class"),
    APPOINTMENT("appointment"),
    ENROLLMENT("enrollment"),
}
