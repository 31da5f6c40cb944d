/*
 * Supplies a shared no-op callback for pricing option clicks, discarding each event it receives.
 */
package com.weldaza.fma.feature.book.classes.presentation

import app.service.viewdata.PricingOptionClickEvent

object ClassBookingBottomSheet5 : Function1<PricingOptionClickEvent, Unit> {
    override fun invoke(action: PricingOptionClickEvent) {
        // Intentionally does nothing
    }
}
