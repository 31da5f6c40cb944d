/*
 * Checks how cache lookups are classified as Empty, Stale or CacheResultSuccess, and how OrderBy
 * renders its clause. now is ten maximum ages, so subtracting MAX_AGE_MILLIS from it stays
 * positive.
 */
package com.weldaza.fma.core.data.cache

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CacheResultTest {

    /**
     * Carries nothing but the cached time that the age check reads.
     */
    private data class Row(override val cachedAtMillis: Long) : CachedEntity

    private val now = 10 * CacheResult.MAX_AGE_MILLIS

    @Test
    fun lookupsAreClassifiedAsEmptyStaleOrSuccess() {
        assertEquals(CacheResult.Empty, (null as Row?).toCacheResult(now))
        assertEquals(CacheResult.Empty, emptyList<Row>().toCacheResultList(now))
        // A String has no cached time and comes back as success.
        assertEquals(CacheResult.CacheResultSuccess("plain value"), "plain value".toCacheResult(now))

        // A row exactly MAX_AGE_MILLIS old is still fresh; one millisecond older, it is stale.
        val fresh = Row(now - CacheResult.MAX_AGE_MILLIS)
        val old = Row(now - CacheResult.MAX_AGE_MILLIS - 1)
        assertEquals(CacheResult.CacheResultSuccess(fresh), fresh.toCacheResult(now))
        assertEquals(CacheResult.Stale, old.toCacheResult(now))
        // One stale row makes the whole list stale.
        assertEquals(CacheResult.Stale, listOf(fresh, old).toCacheResultList(now))
        assertEquals(CacheResult.CacheResultSuccess(listOf(fresh)), listOf(fresh).toCacheResultList(now))
    }

    @Test
    fun inMemoryValuesAreStaleWhenInvalidOrOld() {
        // An empty list is Empty even when valid. A false flag gives Stale, as does an age of ten
        // maximum ages; an age of 1 ms gives success.
        assertEquals(CacheResult.Empty, CacheResult.createCacheResult(emptyList<Int>(), true, now, now))
        assertEquals(CacheResult.Stale, CacheResult.createCacheResult(listOf(1), false, now, now))
        assertEquals(CacheResult.Stale, CacheResult.createCacheResult(listOf(1), true, 0L, now))
        assertEquals(CacheResult.CacheResultSuccess(listOf(1)), CacheResult.createCacheResult(listOf(1), true, now - 1, now))
    }

    @Test
    fun orderByBuildsTheClauseAndRejectsAnythingButColumnNames() {
        assertEquals("", OrderBy.NONE.toSql())
        assertEquals("ORDER BY name ASC, id DESC", OrderBy(listOf("name" to true, "id" to false)).toSql())
        // The column-name check runs in the constructor, before any SQL is built.
        assertThrows(IllegalArgumentException::class.java) { OrderBy(listOf("name; DROP TABLE passes" to true)) }
    }
}
