package schedule

import app.params.FindPurchaseHistoryParam
import com.weldaza.fma.core.domain.PurchaseHistory

/**
 * The schedule entries loaded per query, kept until [clear]: a query asked again is answered from
 * here unless [refresh] is set.
 */
class ScheduleCache(
    private val dataSource: ScheduleDataSource,
) {
    private val entries = mutableMapOf<FindPurchaseHistoryParam, List<PurchaseHistory>>()

    suspend fun get(params: FindPurchaseHistoryParam, refresh: Boolean = false): List<PurchaseHistory> {
        if (!refresh) synchronized(entries) { entries[params] }?.let { return it }
        return dataSource.load(params).also { synchronized(entries) { entries[params] = it } }
    }

    fun clear() = synchronized(entries) { entries.clear() }
}
