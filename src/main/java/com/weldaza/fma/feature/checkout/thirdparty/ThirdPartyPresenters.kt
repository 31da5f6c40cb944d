/*
 * Defines the presenter contract of the third-party payment screens and the payment-intent request
 * that each of them starts with.
 */
package com.weldaza.fma.feature.checkout.thirdparty

import sales.SalesApi

/** A payment provider's UI for one checkout, attached once its sheet or launcher exists. */
interface TppPresenter

/** Makes the presenter for one [PaymentConfig]. */
interface TppmFactory {
    /**
     * Each call makes a new presenter.
     */
    fun create(): TppPresenter
}

/**
 * Asks the sales API for the payment intent of the config's cart and hands it to [onIntent]; a
 * failed or empty answer reaches nobody (the checkout stays unpaid).
 */
internal fun PaymentConfig.requestPaymentIntent(onIntent: (SalesApi.PaymentIntentResponse) -> Unit) {
    // An empty client user id is sent as null; failures and responses without a client secret are
    // dropped, so onIntent only ever sees a client secret.
    SalesApi.createPaymentIntent(
        siteId,
        clientUserId.ifEmpty { null },
        paymentMethodToken,
        { response -> if (response?.clientSecret != null) onIntent(response) },
        { },
    )
}
