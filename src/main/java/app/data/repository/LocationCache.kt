/*
 * Stores a location list that is read by suspend call or watched as a Flow whose values may be
 * null.
 */
package app.data.repository

import com.weldaza.fma.core.domain.WapLocationEntity
import kotlinx.coroutines.flow.Flow

interface LocationCache {
    suspend fun getLocationsSuspend(): List<WapLocationEntity>
    fun setLocations(locations: List<WapLocationEntity>?)
    fun getLocationsFlow(): Flow<List<WapLocationEntity>?>
    fun clear()
}
