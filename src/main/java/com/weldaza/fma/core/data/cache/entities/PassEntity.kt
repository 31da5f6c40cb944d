package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * A cached pass of one user. Dates are stored as text in the shared date format.
 */
@Entity(tableName = "passes", primaryKeys = ["id", "user_id"])
data class PassEntity(
    @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "client_id") val clientId: Long,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "visits") val visits: Int,
    @ColumnInfo(name = "visit_limit") val limit: Int,
    @ColumnInfo(name = "is_active") val isActive: Boolean,
    @ColumnInfo(name = "expiration_date") val expireDate: String,
    @ColumnInfo(name = "start_date") val startDate: String,
    @ColumnInfo(name = "payment_date") val paymentDate: String,
    @ColumnInfo(name = "is_auto_renew") val isAutoRenew: Boolean,
    @ColumnInfo(name = "price") val price: Double,
    @ColumnInfo(name = "status") val status: String,
    @ColumnInfo(name = "type") val type: String,
    @ColumnInfo(name = "expires_at") val expiresAt: Long?,
    @ColumnInfo(name = "balance") val balance: Double?,
    @ColumnInfo(name = "user_id") val userId: String,
    @ColumnInfo(name = "is_unlimited") val isUnlimited: Boolean = false,
    @ColumnInfo(name = "program_type") val programTypeName: String = "",
    @ColumnInfo(name = "duration_days") val durationDays: Int = 0,
    @ColumnInfo(name = "description") val description: String = "",
    @ColumnInfo(name = "site_id") val siteId: Long = 0L,
)
