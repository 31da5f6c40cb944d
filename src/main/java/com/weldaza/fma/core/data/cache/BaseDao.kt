/*
 * Gives each cache DAO subclass Room-generated inserts for a single row or a list, both replacing
 * a row on key conflict.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Insert
import androidx.room.OnConflictStrategy

/**
 * Writes shared by the cache DAOs. A row whose primary key is already stored replaces it.
 */
abstract class BaseDao<T> {
    /** Returns the row id of each stored row, in the order given. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(items: List<T>): List<Long>

    /**
     * Returns the row id of the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(item: T): Long
}
