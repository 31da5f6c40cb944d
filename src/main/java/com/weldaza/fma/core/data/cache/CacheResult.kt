/*
 * Sorts a cached value into success, empty or stale. createCacheResult decides from an explicit
 * validity flag and a timestamp. isExpired is the shared age test that the extension functions
 * also use.
 */
package com.weldaza.fma.core.data.cache

import java.util.concurrent.TimeUnit

/**
 * What a cache lookup found: a usable value, nothing at all, or a value too old (or no longer
 * valid) to be used.
 */
sealed class CacheResult<out T> {

    data class CacheResultSuccess<out T>(val value: T) : CacheResult<T>()

    /** Nothing is cached: no row, or an empty list. */
    object Empty : CacheResult<Nothing>()

    /** Something is cached but is older than [MAX_AGE_MILLIS] or no longer valid. */
    object Stale : CacheResult<Nothing>()

    companion object {
        /** How long a cached value stays usable after it was stored. */
        val MAX_AGE_MILLIS: Long = TimeUnit.HOURS.toMillis(1)

        /**
         * Classifies a value held in memory: null or an empty collection is [Empty]; a value that
         * is not [isValid] or was stored more than [MAX_AGE_MILLIS] before [nowMillis] is [Stale];
         * anything else is a success.
         */
        fun <T> createCacheResult(
            value: T?,
            isValid: Boolean,
            lastUpdatedMillis: Long,
            nowMillis: Long = System.currentTimeMillis(),
        ): CacheResult<T> = when {
            // Emptiness is checked first, so an empty list is Empty even when it is invalid or
            // old.
            value == null || (value is Collection<*> && value.isEmpty()) -> Empty
            // The validity flag is checked before age, so an invalid value is Stale whatever its
            // timestamp.
            !isValid || isExpired(lastUpdatedMillis, nowMillis) -> Stale
            else -> CacheResultSuccess(value)
        }

        /**
         * The test is strict. With the one-hour limit, a value stored at 0 is still usable at
         * 3,600,000 ms and is expired at 3,600,001 ms. A stored time in the future gives a
         * negative age and never expires.
         */
        internal fun isExpired(storedAtMillis: Long, nowMillis: Long): Boolean =
            nowMillis - storedAtMillis > MAX_AGE_MILLIS
    }
}
