/*
 * Streams client profiles as a Flow; the source may be null.
 */
package app.data.repository

import com.weldaza.fma.core.domain.ClientProfile
import kotlinx.coroutines.flow.Flow

interface ContractRepository {
    fun getContracts(source: DataSource2?): Flow<List<ClientProfile>>
}
