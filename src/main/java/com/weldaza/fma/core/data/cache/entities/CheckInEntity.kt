package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A cached check-in id of the signed-in client.
 */
@Entity(tableName = "check_in")
data class CheckInEntity(
    @PrimaryKey @ColumnInfo(name = "check_in_id") val checkInId: String,
)
