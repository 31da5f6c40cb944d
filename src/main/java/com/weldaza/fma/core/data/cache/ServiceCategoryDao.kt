/*
 * Room DAO for cached service categories, stored as ObjectRefEntity rows keyed by gym.
 * observeByGym binds the gym id into a raw query with an appended ordering and re-emits on table
 * changes. storeCategories maps domain categories to entities, and deleteByGym clears one gym's
 * rows.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import com.weldaza.fma.core.data.cache.entities.ObjectRefEntity
import com.weldaza.fma.core.domain.ServiceCategory2
import kotlinx.coroutines.flow.Flow
import app.mapping.toEntity

@Dao
internal abstract class ServiceCategoryDao : BaseDao<ObjectRefEntity>() {
    private val tableName = "service_categories"

    fun observeByGym(gymId: Long, orderBy: OrderBy): Flow<List<ObjectRefEntity>> = observeRawQuery(
        RawSqlQuery(
            "SELECT * FROM $tableName WHERE gym_id = (?) ${orderBy.toSql()}",
            arrayOf(gymId),
        ),
    )

    @RawQuery(observedEntities = [ObjectRefEntity::class])
    protected abstract fun observeRawQuery(sql: RawSqlQuery): Flow<List<ObjectRefEntity>>

    @Query("DELETE FROM service_categories WHERE gym_id = :gymId")
    abstract suspend fun deleteByGym(gymId: Long)

    suspend fun storeCategories(categories: List<ServiceCategory2>) = categories
        .map { it.toEntity() }
        .let { insert(it) }

    companion object
}
