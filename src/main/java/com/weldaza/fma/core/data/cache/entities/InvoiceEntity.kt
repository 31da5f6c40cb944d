package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A cached gym location, as listed in the location search.
 */
@Entity(tableName = "locations")
data class InvoiceEntity(
    @PrimaryKey @ColumnInfo(name = "entity_id") val entityId: Long,
    @ColumnInfo(name = "location_name") val locationName: String,
    @ColumnInfo(name = "country") val country: String,
    @ColumnInfo(name = "city") val city: String,
    @ColumnInfo(name = "state") val state: String,
    @ColumnInfo(name = "address") val address: String,
    @ColumnInfo(name = "site_id") val siteId: Long,
    @ColumnInfo(name = "location_id") val locationId: Long,
    @ColumnInfo(name = "latitude") val latitude: Double,
    @ColumnInfo(name = "longitude") val longitude: Double,
    @ColumnInfo(name = "is_favorite") val isFavorite: Boolean,
)
