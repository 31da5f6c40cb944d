/*
 * Turns cached appointment entries into domain appointments, picking the confirmed, cancelled or
 * pending factory by the entry's subtype and passing id, start time and details through unchanged.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.CacheEntry
import com.weldaza.fma.core.domain.Appointment2

object CachedItemMapper {
    /**
     * The when has no else branch, so it compiles only while it covers every CacheEntry subtype,
     * and a new subtype needs its own branch here.
     */
    fun toDomain(cacheEntry: CacheEntry) = when (cacheEntry) {
        is CacheEntry.CachedConfirmed -> Appointment2.confirmed(id = cacheEntry.id, startTime = cacheEntry.startTime, details = cacheEntry.details)
        is CacheEntry.CachedCancelled -> Appointment2.cancelled(id = cacheEntry.id, startTime = cacheEntry.startTime, details = cacheEntry.details)
        is CacheEntry.CachedPending -> Appointment2.pending(id = cacheEntry.id, startTime = cacheEntry.startTime, details = cacheEntry.details)
    }

    fun toDomainList(cacheEntries: List<CacheEntry>) = cacheEntries.map { toDomain(it) }
}
