package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import entity.ServiceEntity

/**
 * A cached gym: its contact details and opening hours (one text per weekday), its metrics button
 * ([buttonLabel] and [urlTemplate], both empty when the gym has none) and its settings.
 */
@Entity(tableName = "wap_location_info")
data class ClubEntity(
    @PrimaryKey @ColumnInfo(name = "id") val id: Int,
    @ColumnInfo(name = "site_id") val siteId: Long,
    @ColumnInfo(name = "location_id") val locationId: Int,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "address") val address: String,
    @ColumnInfo(name = "address2") val address2: String,
    @ColumnInfo(name = "comments") val comments: String,
    @ColumnInfo(name = "phone") val phone: String,
    @ColumnInfo(name = "email") val email: String,
    @ColumnInfo(name = "website") val website: String,
    @ColumnInfo(name = "monday") val monday: String,
    @ColumnInfo(name = "tuesday") val tuesday: String,
    @ColumnInfo(name = "wednesday") val wednesday: String,
    @ColumnInfo(name = "thursday") val thursday: String,
    @ColumnInfo(name = "friday") val friday: String,
    @ColumnInfo(name = "saturday") val saturday: String,
    @ColumnInfo(name = "sunday") val sunday: String,
    @ColumnInfo(name = "latitude") val latitude: Double,
    @ColumnInfo(name = "longitude") val longitude: Double,
    @ColumnInfo(name = "button_label") val buttonLabel: String,
    @ColumnInfo(name = "url_template") val urlTemplate: String,
    @Embedded val service: ServiceEntity,
)
