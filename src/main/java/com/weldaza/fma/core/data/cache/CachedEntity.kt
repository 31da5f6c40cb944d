package com.weldaza.fma.core.data.cache

/**
 * A cached row that records when it was stored, so a lookup can tell a fresh row from a stale one.
 */
interface CachedEntity {
    /** Epoch milliseconds at which the row was written. */
    val cachedAtMillis: Long
}
