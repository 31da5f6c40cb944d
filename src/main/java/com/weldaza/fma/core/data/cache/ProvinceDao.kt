/*
 * Room DAO for cached provinces, read either as a one-off list or as a Flow that re-emits when the
 * province table changes. Both reads build the same query, filtered by the country's id with an
 * OrderBy clause appended. Writes map domain provinces through ProvinceMapper before inserting.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import com.weldaza.fma.core.data.cache.entities.CountryEntity
import com.weldaza.fma.core.data.cache.entities.ProvinceEntity
import com.weldaza.fma.core.domain.Province2
import kotlinx.coroutines.flow.Flow
import app.mapper2.ProvinceMapper

@Dao
internal abstract class ProvinceDao : BaseDao<ProvinceEntity>() {
    private val tableName = "province"

    /**
     * Only country.id is taken from the entity; the ordering text is spliced into the SQL, while
     * the id is bound as a parameter.
     */
    fun observeByCountry(country: CountryEntity, orderBy: OrderBy): Flow<List<ProvinceEntity>> = observeRawQuery(
        RawSqlQuery(
            "SELECT * FROM $tableName WHERE countryId = ? ${orderBy.toSql()}",
            arrayOf(country.id),
        ),
    )

    @RawQuery(observedEntities = [ProvinceEntity::class])
    protected abstract fun observeRawQuery(sql: RawSqlQuery): Flow<List<ProvinceEntity>>

    suspend fun getByCountry(country: CountryEntity, orderBy: OrderBy): List<ProvinceEntity> = getRawQuery(
        RawSqlQuery(
            "SELECT * FROM $tableName WHERE countryId = ? ${orderBy.toSql()}",
            arrayOf(country.id),
        ),
    )

    @RawQuery(observedEntities = [ProvinceEntity::class])
    protected abstract suspend fun getRawQuery(sql: RawSqlQuery): List<ProvinceEntity>

    suspend fun storeProvinces(provinces: List<Province2>) = provinces
        .map(ProvinceMapper::toEntity)
        .let { insert(it) }

    @Query("DELETE FROM province")
    abstract suspend fun deleteAll(): Int

    companion object
}
