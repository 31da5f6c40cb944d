/*
 * Serves location lists, single location info, owner info and global settings, most of them in
 * both a Flow form and a suspend form, and most taking a DataSource2 argument per call.
 */
package app.data.repository

import app.params.FindWapLocationsParam
import com.weldaza.fma.core.domain.CheckUserEntity
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.core.domain.WapLocationInfoEntity
import kotlinx.coroutines.flow.Flow

interface GymRepository2 {
    fun getLocationList(params: FindWapLocationsParam, source: DataSource2? = null): Flow<List<WapLocationEntity>>
    suspend fun getLocationListSuspend(params: FindWapLocationsParam, source: DataSource2? = null): List<WapLocationEntity>
    suspend fun getOwnerInfo(ownerId: Int): CheckUserEntity
    fun getLocation(gymId: Int, source: DataSource2? = null): Flow<WapLocationInfoEntity?>
    /**
     * Unlike getLocation, this suspend form gives source no default, so each caller must name a
     * DataSource2.
     */
    suspend fun getLocationSuspend(gymId: Int, source: DataSource2): WapLocationInfoEntity?
    suspend fun getGlobalSettingsSuspend(ownerId: Int, source: DataSource2? = null): GlobalSettings
    fun getGlobalSettings(ownerId: Int, source: DataSource2? = null): Flow<GlobalSettings>
}
