package com.weldaza.fma.views.viewmodels

class ConfigureApmsRetryEmitter(
    private val model: CheckoutViewModel
) {
    /**
     * Suspends until the shared event flow accepts Retry, so a full buffer delays the caller.
     */
    suspend fun emitRetry() {
        model.sharedEvents.emit(CheckoutEvent.Retry)
    }
}
