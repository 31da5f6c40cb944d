/*
 * Converts pending appointment changes into cache entries. Each change kind (create, update or
 * delete) goes to its matching CacheEntryFactory method, carrying the same id, payload and owner
 * id.
 */
package app.mapping

import com.weldaza.fma.core.data.cache.CacheEntry
import com.weldaza.fma.core.domain.Appointment2

fun Appointment2.toCacheEntry(): CacheEntry = when (this) {
    is Appointment2.PendingChangeCreate -> CacheEntry.CacheEntryFactory.pendingCreate(
        id = id,
        objectToCache = payload,
        ownerId = ownerId
    )
    is Appointment2.PendingChangeUpdate -> CacheEntry.CacheEntryFactory.pendingUpdate(
        id = id,
        objectToCache = payload,
        ownerId = ownerId
    )
    is Appointment2.PendingChangeDelete -> CacheEntry.CacheEntryFactory.pendingDelete(
        id = id,
        objectToCache = payload,
        ownerId = ownerId
    )
}
/**
 * Keeps the list's order and size, one entry per appointment.
 */
fun List<Appointment2>.toCacheEntries(): List<CacheEntry> = map { it.toCacheEntry() }
