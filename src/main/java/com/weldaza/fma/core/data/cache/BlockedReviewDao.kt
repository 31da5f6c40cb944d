/*
 * Stores reported reviews one row at a time and reads their ids back per site and location.
 * deleteAll clears every site at once.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.weldaza.fma.core.data.cache.entities.BlockedReviewEntity

/**
 * The reviews the user reported, per site and location. Reporting the same review twice keeps one
 * row.
 */
@Dao
internal abstract class BlockedReviewDao {

    /** Ids of the reviews blocked at this site and location, in no particular order. */
    @Query("SELECT review_id FROM blocked_reviews WHERE site_id = :siteId AND location_id = :locationId")
    abstract suspend fun getBlockedReviewIds(siteId: String, locationId: String): List<String>

    /**
     * Converts the numeric review and site ids to decimal strings, the form the lookup query
     * compares against.
     */
    suspend fun addBlockedReview(reviewId: Long, siteId: Long, locationId: String) {
        insert(BlockedReviewEntity(reviewId.toString(), siteId.toString(), locationId))
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(entity: BlockedReviewEntity)

    /**
     * Returns the number of rows deleted.
     */
    @Query("DELETE FROM blocked_reviews")
    abstract suspend fun deleteAll(): Int
}
