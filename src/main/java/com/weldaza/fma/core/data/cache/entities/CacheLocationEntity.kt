package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * A cached gender option of a site ([biId] is the site's id).
 */
@Entity(tableName = "gender_options", primaryKeys = ["id", "bi_id"])
data class CacheLocationEntity(
    @ColumnInfo(name = "id") val id: Int,
    @ColumnInfo(name = "bi_id") val biId: Int,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "is_active") val isActive: Boolean,
    @ColumnInfo(name = "is_system") val isSystem: Boolean,
)
