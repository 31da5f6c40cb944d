/*
 * Wraps a back-press callback so it can take pricing option click events, which it ignores.
 */
package com.weldaza.fma.feature.book

import app.service.viewdata.PricingOptionClickEvent

class BookingOptionsBackHandler(private val onBackPressed: () -> Unit) {
    fun handleBackPressed(event: PricingOptionClickEvent) {
        onBackPressed()
    }
}
