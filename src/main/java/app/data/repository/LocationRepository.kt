/*
 * Country and province lookups, each offered twice: as suspend calls whose source defaults to
 * null, and as Flows that require a source.
 */
package app.data.repository

import app.params.FindCountriesParam
import app.params.WorldRegionRequest
import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.domain.Province2
import kotlinx.coroutines.flow.Flow

interface LocationRepository {
    suspend fun getCountriesSuspend(param: FindCountriesParam, source: DataSource2? = null): List<Country2>
    suspend fun getProvincesSuspend(param: WorldRegionRequest, source: DataSource2? = null): List<Province2>
    fun getCountries(param: FindCountriesParam, source: DataSource2): Flow<List<Country2>>
    fun getProvinces(param: WorldRegionRequest, source: DataSource2): Flow<List<Province2>>
}
