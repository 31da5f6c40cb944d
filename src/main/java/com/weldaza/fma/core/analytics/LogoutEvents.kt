/*
 * Assembles logout analytics records. The two name helpers return their text unchanged, and
 * buildEvent flattens the typed keys into a string-keyed attribute map.
 */
package com.weldaza.fma.core.analytics

import logs.LogoutEventRecord

/** The name of a property of a logout analytics record, e.g. EventKey("TokenUserId"). */
data class EventKey(val name: String) {
    override fun toString(): String = name
}

/** The name logout records are grouped under, e.g. "Logout". */
fun LogoutEventNames(value: String): String = value

/** The name of a record of a logout the user did not ask for, e.g. "ForcedLogout". */
fun ForcedLogoutEventNames(value: String): String = value

/**
 * A record of a forced logout: named [forcedEventName], carrying [eventName] under "EventName" so
 * every logout record can be grouped by it, then the [properties] under their key names.
 */
fun buildEvent(
    eventName: String,
    forcedEventName: String,
    properties: Map<EventKey, Any>,
): LogoutEventRecord {
    // A linked map keeps EventName first and the remaining entries in the order that properties
    // iterates.
    val attributes = linkedMapOf<String, Any?>("EventName" to eventName)
    // A property whose key is named "EventName" overwrites the event name entry.
    properties.forEach { (key, value) -> attributes[key.name] = value }
    return LogoutEventRecord(forcedEventName, attributes)
}
