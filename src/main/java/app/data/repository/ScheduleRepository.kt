/*
 * Streams PurchaseHistory lists as a Flow for a purchase-history query and a given DataSource2.
 */
package app.data.repository

import app.params.FindPurchaseHistoryParam
import com.weldaza.fma.core.domain.PurchaseHistory
import kotlinx.coroutines.flow.Flow

interface ScheduleRepository {
    fun getSchedule(params: FindPurchaseHistoryParam, source: DataSource2): Flow<List<PurchaseHistory>>
}
