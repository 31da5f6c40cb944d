/*
 * Room DAO that caches purchase history as AccountBalanceEntity rows tagged with user and site
 * ids. Reads come as a Flow filtered by user and site. Writes map each domain record with those
 * ids, and purgeAndStorePurchaseHistory clears the table before inserting.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.weldaza.fma.core.data.cache.entities.AccountBalanceEntity
import com.weldaza.fma.core.domain.PurchaseHistory
import kotlinx.coroutines.flow.Flow
import app.mapping.toEntity

@Dao
abstract class PurchaseHistoryDao : BaseDao<AccountBalanceEntity>() {
    private val tableName = "purchase_history"

    @Query("SELECT * FROM purchase_history WHERE user_id = :userId AND site_id = :siteId ORDER BY :orderBy")
    abstract fun observeHistory(
        userId: String,
        siteId: String,
        orderBy: String,
    ): Flow<List<AccountBalanceEntity>>

    @Query("DELETE FROM purchase_history")
    abstract suspend fun deleteAll()

    suspend fun storePurchaseHistory(
        userId: String,
        siteId: String,
        purchaseHistory: List<PurchaseHistory>,
    ) = purchaseHistory.map { it.toEntity(userId, siteId) }
        .let { insert(it) }

    @Transaction
    open suspend fun purgeAndStorePurchaseHistory(
        userId: String,
        siteId: String,
        purchaseHistory: List<PurchaseHistory>,
    ) {
        // deleteAll removes rows for every user and site; pairing it with the insert in one
        // transaction keeps observers from seeing the empty table.
        deleteAll()
        storePurchaseHistory(userId, siteId, purchaseHistory)
    }

    companion object
}
