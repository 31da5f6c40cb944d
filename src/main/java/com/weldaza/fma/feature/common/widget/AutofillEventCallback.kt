/*
 * Bridges platform autofill callbacks into a coroutine producer; any error thrown while sending is
 * logged and swallowed so it never escapes the callback.
 */
package com.weldaza.fma.feature.common.widget

import android.view.View
import android.view.autofill.AutofillManager
import kotlinx.coroutines.channels.ProducerScope
import logging.Logger

/**
 * Forwards autofill events as (event, view) pairs to the given producer scope.
 */
class AutofillEventCallback(private val scope: ProducerScope<Pair<Int, View>>) : AutofillManager.AutofillCallback() {
    override fun onAutofillEvent(view: View, event: Int) {
        super.onAutofillEvent(view, event)

        try {
            // trySend does not suspend, so the callback thread never blocks; a full or closed
            // channel is reported in the returned result rather than thrown.
            scope.trySend((event to view))
        } catch (t: Throwable) {
            Logger.error(t, "Error sending auto-fill event. Ignoring...")
        }
    }
}
