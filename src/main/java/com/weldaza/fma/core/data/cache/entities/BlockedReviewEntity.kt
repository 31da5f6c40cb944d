package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * A review the user reported as abusive at one location, kept so it stays hidden there. All ids
 * are stored as text.
 */
@Entity(tableName = "blocked_reviews", primaryKeys = ["review_id", "site_id", "location_id"])
data class BlockedReviewEntity(
    @ColumnInfo(name = "review_id") val reviewId: String,
    @ColumnInfo(name = "site_id") val siteId: String,
    @ColumnInfo(name = "location_id") val locationId: String,
)
