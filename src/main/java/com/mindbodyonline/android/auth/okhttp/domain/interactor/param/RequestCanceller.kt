/*
 * One abstract method, so Java callers can pass a lambda.
 */
package com.mindbodyonline.android.auth.okhttp.domain.interactor.param

/**
 * Stops the token requests that are in flight.
 */
interface RequestCanceller {
    fun cancel()
}
