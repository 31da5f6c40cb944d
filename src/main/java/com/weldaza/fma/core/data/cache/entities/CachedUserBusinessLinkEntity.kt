package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * A cached link between an identity user and a client account at a site.
 */
@Entity(tableName = "user_business_links", primaryKeys = ["identity_user_id", "client_id", "site_id"])
data class CachedUserBusinessLinkEntity(
    @ColumnInfo(name = "key") val key: String,
    @ColumnInfo(name = "identity_user_id") val identityUserId: String,
    @ColumnInfo(name = "client_id") val clientId: String,
    @ColumnInfo(name = "site_id") val siteId: String,
)
