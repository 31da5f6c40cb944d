/*
 * Streams ServiceCategory2 lists as a Flow for a category query, read from the given DataSource2.
 */
package app.data.repository

import app.params.FindServiceCategoriesParam
import com.weldaza.fma.core.domain.ServiceCategory2
import kotlinx.coroutines.flow.Flow

interface ServiceListRepository {
    fun getServices(params: FindServiceCategoriesParam, source: DataSource2): Flow<List<ServiceCategory2>>
}
