package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A cached link of one location. The location's id is kept in the "id" column; the link's own id
 * is generated on insert (pass 0).
 */
@Entity(tableName = "wap_location_info_links", indices = [Index("id")])
data class SocialLinkEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "link_id") val id: Long,
    @ColumnInfo(name = "id") val gymId: Int,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "url") val url: String,
)
