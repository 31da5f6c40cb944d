/*
 * Streams the passes matching a FindPassesParam from a required source.
 */
package app.data.repository

import app.params.FindPassesParam
import com.weldaza.fma.core.domain.Pass2
import kotlinx.coroutines.flow.Flow

interface PassRepository {
    fun getPasses(findPassesParam: FindPassesParam, source: DataSource2): Flow<List<Pass2>>
}
