/*
 * A Room row for one promotion group. The composite key of group id and gym id lets the same group
 * id appear once per location. The gym id index serves lookups by location.
 */
package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * A cached promotion group of one location, with its position in the location's list.
 */
@Entity(
    tableName = "wap_promo_groups",
    primaryKeys = ["id", "promo_group_gym_id"],
    indices = [Index("promo_group_gym_id")],
)
data class PromoGroupEntity(
    @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "promo_group_gym_id") val gymId: Int,
    @ColumnInfo(name = "sort_order") val sortOrder: Int,
    @ColumnInfo(name = "description") val description: String = "",
)
