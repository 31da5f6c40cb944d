/*
 * Room DAO for cached passes. observePasses builds a parameterised SQL query with an ordering
 * clause and a page window, then hands it to the generated raw-query method, which re-emits
 * whenever the passes table changes. Writes map domain passes to entities for a given user, and
 * purgeAndStorePasses swaps out one user's active or inactive set.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import com.weldaza.fma.core.data.cache.entities.PassEntity
import com.weldaza.fma.core.domain.Pass2
import kotlinx.coroutines.flow.Flow
import app.mapping.toMembershipEntity

@Dao
internal abstract class PassesDao : BaseDao<PassEntity>() {
    private val tableName = "passes"

    /**
     * Arguments bind in order to user_id, is_active, LIMIT and OFFSET; for example, limit 20 with
     * offset 40 returns the third page of 20.
     */
    fun observePasses(
        userId: String,
        isActive: Boolean,
        orderBy: OrderBy,
        limit: Int,
        offset: Int,
    ): Flow<List<PassEntity>> = observeRawQuery(
        RawSqlQuery(
            "SELECT * FROM $tableName WHERE user_id = (?) AND is_active = (?) ${orderBy.toSql()} LIMIT (?) OFFSET (?)",
            arrayOf(
                userId,
                isActive,
                limit,
                offset,
            ),
        ),
    )

    /**
     * The delete and the insert share one transaction, so observers never see the emptied set
     * between the two steps.
     */
    @Transaction
    open suspend fun purgeAndStorePasses(userId: String, passes: List<Pass2>, active: Boolean) {
        deleteByUserAndActive(userId, active)
        storePasses(userId, passes)
    }

    @RawQuery(observedEntities = [PassEntity::class])
    protected abstract fun observeRawQuery(sql: RawSqlQuery): Flow<List<PassEntity>>

    suspend fun storePasses(userId: String, passes: List<Pass2>) = passes.map { it.toMembershipEntity(userId) }
        .let { insert(it) }

    @Query("DELETE FROM passes")
    abstract suspend fun deleteAll()

    @Query("DELETE FROM passes WHERE user_id = :userId AND is_active = :active")
    abstract suspend fun deleteByUserAndActive(userId: String, active: Boolean)

    companion object
}
