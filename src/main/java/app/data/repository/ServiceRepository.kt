/*
 * Streams the Tab list for a FindSubscriberTabsParam; the source may be null.
 */
package app.data.repository

import app.params.FindSubscriberTabsParam
import com.weldaza.fma.core.domain.Tab
import kotlinx.coroutines.flow.Flow

interface ServiceRepository {
    fun getServices(param: FindSubscriberTabsParam, source: DataSource2?): Flow<List<Tab>>
}
