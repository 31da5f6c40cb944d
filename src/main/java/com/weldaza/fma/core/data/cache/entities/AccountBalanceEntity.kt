package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.math.BigDecimal

/**
 * A cached purchase-history entry of one user at one site.
 *
 * @property date epoch milliseconds of the purchase
 * @property balanceChanged what the purchase changed the account balance by
 * @property balanceOnAccount the balance after the purchase
 * @property description what the purchase was
 * @property status the state of the purchase
 */
@Entity(tableName = "purchase_history", primaryKeys = ["id", "user_id", "site_id"])
data class AccountBalanceEntity(
    @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "date") val date: Long,
    @ColumnInfo(name = "balance_changed") val balanceChanged: BigDecimal,
    @ColumnInfo(name = "balance_on_account") val balanceOnAccount: BigDecimal,
    @ColumnInfo(name = "site_id") val siteId: String,
    @ColumnInfo(name = "user_id") val userId: String,
    @ColumnInfo(name = "description") val description: String = "",
    @ColumnInfo(name = "status") val status: String = "",
)
