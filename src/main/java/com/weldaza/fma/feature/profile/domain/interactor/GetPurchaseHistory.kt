/*
 * Streams the purchase history for the currently selected identity user and location subscriber,
 * limited to sales dated within the last 90 days. The two selections are combined into a pair, and
 * flatMapLatest switches to a fresh repository query whenever either one changes, cancelling the
 * query for the previous pair. With no identity user selected, an empty list is emitted and the
 * repository is not queried. The Boolean parameter only decides which DataSource2 the repository
 * reads from.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import app.data.repository.DataSource2
import app.data.repository.ScheduleRepository
import app.params.FindPurchaseHistoryParam
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.PurchaseHistory
import com.weldaza.fma.core.domain.PurchaseHistorySortOrderEntity
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

@StabilityInferred(parameters = 0)
class GetPurchaseHistory(
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId,
    private val purchaseHistoryRepository: ScheduleRepository
) : FlowUseCase<Boolean, List<PurchaseHistory>> {

    override operator fun invoke(parameters: Boolean?): Flow<List<PurchaseHistory>> {
        // Only purchases from the last 90 days are requested
        val calendar = Date()
        // Computed once per invoke: 90 days is 7,776,000,000 ms subtracted from now, so a
        // long-lived collector keeps this start while toDate below is taken fresh on every switch.
        val initialTime = calendar.time - TimeUnit.DAYS.toMillis(90)

        val orderBy = listOf(Pair(PurchaseHistorySortOrderEntity.SALE_DATE, false))

        // Null and false both become false; only true selects DataSource2.LocalSource in the query
        // below, otherwise a new CachePolicy is used.
        val shouldForceUpdate = (parameters == true)
        return combine(
            getSelectedLocationSubscriberId(),
            getSelectedIdentityUserId.observe()
        ) { subscriberId, userId ->
            subscriberId to userId
        }.flatMapLatest { (subscriberId, identityUserId) ->
            if (identityUserId != null) {
                purchaseHistoryRepository.getSchedule(
                    params = FindPurchaseHistoryParam(
                        identityUserId,
                        subscriberId.toString(),
                        Date(initialTime),
                        toDate = Date(),
                        1,
                        10,
                        orderBy
                    ),
                    source = DataSource2.LocalSource.takeIf { shouldForceUpdate } ?: DataSource2.CachePolicy()
                )
            } else {
                flowOf(emptyList())
            }
        }
    }

    companion object
}
