package schedule

import app.data.repository.DataSource2
import app.data.repository.ScheduleRepository
import app.params.FindPurchaseHistoryParam
import com.weldaza.fma.core.domain.PurchaseHistory
import kotlinx.coroutines.flow.first

/** The client's schedule entries (purchase history) as the server has them now. */
class ScheduleDataSource(
    private val scheduleRepository: ScheduleRepository,
) {
    suspend fun load(params: FindPurchaseHistoryParam): List<PurchaseHistory> =
        scheduleRepository.getSchedule(params, DataSource2.RemoteSource).first()
}
