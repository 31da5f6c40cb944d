/*
 * Models a cache entry as a closed set of three states that share id, owner, payload and
 * timestamp, so a when over CacheEntry is exhaustive. The factory builds only the two local
 * states, pending and cancelled, stamped with the current wall-clock time. Confirmed entries are
 * built directly.
 */
package com.weldaza.fma.core.data.cache

/**
 * One object kept in the local cache under its key ([id]) for its owner ([ownerId]), with the
 * state of its last change: as the server confirmed it ([CachedConfirmed]), written here and not
 * yet sent ([CachedPending]), or removed here and not yet sent ([CachedCancelled]). [details] is
 * the object itself and [startTime] the time the entry was written, in epoch milliseconds.
 */
sealed class CacheEntry {
    abstract val id: String
    abstract val ownerId: String
    /**
     * The payload is typed Any, so readers must cast it back to its own type.
     */
    abstract val details: Any
    abstract val startTime: Long

    /**
     * Data classes compare by every field, so two entries that differ only in startTime are not
     * equal.
     */
    data class CachedConfirmed(
        override val id: String,
        override val ownerId: String,
        override val details: Any,
        override val startTime: Long,
    ) : CacheEntry()

    data class CachedCancelled(
        override val id: String,
        override val ownerId: String,
        override val details: Any,
        override val startTime: Long,
    ) : CacheEntry()

    /** @property isNew true for an object created here, false for a change to a known one */
    data class CachedPending(
        override val id: String,
        override val ownerId: String,
        override val details: Any,
        override val startTime: Long,
        val isNew: Boolean,
    ) : CacheEntry()

    /** Builds the entries of the changes made here, stamped with the current time. */
    object CacheEntryFactory {
        /**
         * Each factory call reads the clock, so two entries built in a row can carry different
         * times.
         */
        fun pendingCreate(id: String, objectToCache: Any, ownerId: String): CacheEntry =
            CachedPending(id, ownerId, objectToCache, System.currentTimeMillis(), isNew = true)

        fun pendingUpdate(id: String, objectToCache: Any, ownerId: String): CacheEntry =
            CachedPending(id, ownerId, objectToCache, System.currentTimeMillis(), isNew = false)

        /**
         * A delete still carries the object as its payload.
         */
        fun pendingDelete(id: String, objectToCache: Any, ownerId: String): CacheEntry =
            CachedCancelled(id, ownerId, objectToCache, System.currentTimeMillis())
    }
}
