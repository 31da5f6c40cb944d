/*
 * Turns an event name and optional properties into a LogoutEventRecord for LogoutEventReporter.
 * The properties are copied into an insertion-ordered map, the current SessionManager session id
 * is added last, and the record is logged. Every other entry point forwards to trackEvent. The one
 * shared instance comes from getInstance.
 */
package com.weldaza.fma.util

import logging.LogoutEventReporter
import logs.LogoutEventRecord

/**
 * Named app events (launch from a notification, push opt-in, quick check-in, ...) with optional
 * properties, sent through the analytics hub to every registered logger. Each event carries the
 * launch session id.
 */
class AnalyticsTracker private constructor() {

    fun trackEvent(name: String) = trackEvent(name, null)

    fun trackEvent(name: String, properties: Map<String, *>?) {
        val attributes = LinkedHashMap<String, Any?>()
        properties?.forEach { (key, value) -> attributes[key] = value }
        // Put after the caller's properties, so a property named "sessionId" is always replaced by
        // the current session id.
        attributes[SESSION_ID] = SessionManager.getSessionId()
        LogoutEventReporter.log(LogoutEventRecord(name, attributes))
    }

    fun track(name: String) = trackEvent(name, null)

    fun trackWithProperties(name: String, properties: Map<String, *>?) = trackEvent(name, properties)

    fun recordEvent(name: String) = trackEvent(name, null)

    fun logEvent(name: String, properties: Map<String, *>?) = trackEvent(name, properties)

    companion object {
        const val SESSION_ID = "sessionId"

        private val instance = AnalyticsTracker()

        @JvmStatic
        fun getInstance(): AnalyticsTracker = instance
    }
}
