/*
 * Applies the cache classification to values read from the cache. Age comes from CachedEntity rows
 * rather than a passed timestamp, and no validity flag is taken. The list and Flow variants all
 * reduce to toCacheResult, and the Flow ones read the clock at each emission.
 */
package com.weldaza.fma.core.data.cache

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Classifies what a cache lookup returned: null or an empty collection is [CacheResult.Empty]; a
 * [CachedEntity] (or a collection holding one) stored more than [CacheResult.MAX_AGE_MILLIS] ago
 * is [CacheResult.Stale]; anything else is a success holding the value.
 */
fun <T> T?.toCacheResult(nowMillis: Long = System.currentTimeMillis()): CacheResult<T> = when {
    this == null -> CacheResult.Empty
    this is Collection<*> && isEmpty() -> CacheResult.Empty
    // Values that are not CachedEntity are never stale.
    isStale(this, nowMillis) -> CacheResult.Stale
    else -> CacheResult.CacheResultSuccess(this)
}

/** [toCacheResult] for a list of rows. */
fun <T> List<T>.toCacheResultList(nowMillis: Long = System.currentTimeMillis()): CacheResult<List<T>> =
    toCacheResult(nowMillis)

/** Classifies every value an observed query emits. */
fun <T> Flow<T?>.toCacheResultFlow(): Flow<CacheResult<T>> = map { it.toCacheResult() }

/** Classifies every list an observed query emits. */
fun <T> Flow<List<T>>.toCacheResultListFlow(): Flow<CacheResult<List<T>>> = map { it.toCacheResultList() }

/**
 * One expired row marks the whole collection stale. Elements that are not CachedEntity are
 * skipped.
 */
private fun isStale(value: Any, nowMillis: Long): Boolean = when (value) {
    is CachedEntity -> CacheResult.isExpired(value.cachedAtMillis, nowMillis)
    is Collection<*> -> value.any { it is CachedEntity && CacheResult.isExpired(it.cachedAtMillis, nowMillis) }
    else -> false
}
