package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * A cached service category of a gym. The autopay category is stored with object id -99.
 *
 * @property parentId the gym the category is listed for
 * @property type the name of the category's program type; empty for the autopay category
 * @property siteId the site the category belongs to
 */
@Entity(tableName = "service_categories", primaryKeys = ["id", "gym_id"], indices = [Index("gym_id")])
data class ObjectRefEntity(
    @ColumnInfo(name = "id") val objectId: Long,
    @ColumnInfo(name = "gym_id") val parentId: Long,
    @ColumnInfo(name = "type") val type: String,
    @ColumnInfo(name = "image_url") val imageUrl: String,
    @ColumnInfo(name = "name") val name: String = "",
    @ColumnInfo(name = "site_id") val siteId: Long = 0L,
) {
    /** Same as [objectId]. */
    val id: Long get() = objectId

    /** Same as [type]. */
    val programTypeName: String get() = type
}
