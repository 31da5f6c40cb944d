/*
 * Room DAO for cached locations. Reads build one raw SQL query from a sort order and a row limit,
 * then run it once or as an observed Flow. Writes map fetched locations to rows and insert them
 * through the replacing insert of BaseDao, and invalidateLocations empties the table.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import com.weldaza.fma.core.data.cache.entities.InvoiceEntity
import com.weldaza.fma.core.domain.WapLocationEntity
import kotlinx.coroutines.flow.Flow

/**
 * The cached gym locations of the owner ("locations" table), read in the order of the given
 * (column, ascending) pairs and at most count of them.
 */
@Dao
abstract class CachedWapLocationService : BaseDao<InvoiceEntity>() {
    /**
     * A plain field rather than a constant. The raw query text is built from it.
     */
    private val tableName = "locations"

    /**
     * Room runs the query again and emits whenever the locations table changes.
     */
    fun observeLocations(sortOrder: List<Pair<String, Boolean>>, count: Int): Flow<List<InvoiceEntity>> =
        observeRawQuery(locationsQuery(sortOrder, count))

    /**
     * count is bound as the LIMIT parameter, and SQLite treats a negative limit as no limit.
     */
    suspend fun getLocations(sortOrder: List<Pair<String, Boolean>>, count: Int): List<InvoiceEntity> =
        getRawQuery(locationsQuery(sortOrder, count))

    /** The ORDER BY columns are spliced in (OrderBy accepts plain names only); the count is bound. */
    private fun locationsQuery(sortOrder: List<Pair<String, Boolean>>, count: Int) = RawSqlQuery(
        "SELECT * FROM $tableName ${OrderBy(sortOrder).toSql()} LIMIT ?",
        arrayOf(count),
    )

    /**
     * observedEntities tells Room which table to watch, because it can't infer tables from raw
     * SQL.
     */
    @RawQuery(observedEntities = [InvoiceEntity::class])
    protected abstract fun observeRawQuery(sql: RawSqlQuery): Flow<List<InvoiceEntity>>

    @RawQuery(observedEntities = [InvoiceEntity::class])
    protected abstract suspend fun getRawQuery(sql: RawSqlQuery): List<InvoiceEntity>

    /** Stores the fetched list; a location already cached is replaced. */
    suspend fun storeLocations(locations: List<WapLocationEntity>) = insert(
        locations.map {
            // Every field is copied one to one, with no defaults filled in.
            InvoiceEntity(
                entityId = it.entityId,
                locationName = it.locationName,
                country = it.country,
                city = it.city,
                state = it.state,
                address = it.address,
                siteId = it.siteId,
                locationId = it.locationId,
                latitude = it.latitude,
                longitude = it.longitude,
                isFavorite = it.isFavorite,
            )
        },
    )

    /**
     * Returns the number of rows removed.
     */
    @Query("DELETE FROM locations")
    abstract suspend fun invalidateLocations(): Int
}
