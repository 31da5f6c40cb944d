/*
 * Tracks a batch of add-to-cart requests and tells the listener once when the batch is done:
 * onCartChanged after the last success, or onVolleyError for the first failure. Every request
 * added with add must use getListener() and errorListener as its callbacks, because those
 * callbacks are what count answers against the pending set. Every request should be added before
 * any of them can answer; otherwise the count can reach the set's size early.
 */
package com.weldaza.fma.util

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Collects the requests that add items to a cart and tells the [listener] once, when the last of
 * them has answered: the cart changed, or the first error.
 */
class CartItemBuffer(private val listener: Listener) {

    interface Listener {
        fun onCartChanged()
        fun onVolleyError(error: VolleyError)
    }

    /**
     * A set, so adding the same request twice still counts it once.
     */
    private val pending = mutableSetOf<Request<*>>()
    private var finished = 0
    /**
     * Once set, no later answer reports anything, not even a success that completes the batch.
     */
    private var failed = false

    private val itemListener: Response.Listener<Any?> = Response.Listener { onAnswered() }

    /** The error listener every buffered request answers to; only the first error is told. */
    val errorListener: Response.ErrorListener = Response.ErrorListener { error ->
        finished++
        if (!failed) {
            failed = true
            listener.onVolleyError(error)
        }
    }

    /** The listener every buffered request answers to. */
    fun getListener(): Response.Listener<Any?> = itemListener

    fun add(request: Request<*>) {
        pending.add(request)
    }

    private fun onAnswered() {
        // With two requests added, the first success makes finished 1 of 2 and nothing is told;
        // the second makes 2 ≥ 2 and onCartChanged fires.
        finished++
        if (!failed && finished >= pending.size) listener.onCartChanged()
    }
}
