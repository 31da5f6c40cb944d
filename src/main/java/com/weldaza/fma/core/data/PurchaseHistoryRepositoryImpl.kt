package com.weldaza.fma.core.data

import app.data.repository.DataSource2
import app.data.repository.ScheduleRepository
import app.mapper.toDomainPurchase
import app.params.FindPurchaseHistoryParam
import app.retrofit.services.UserService
import com.weldaza.fma.core.domain.PurchaseHistory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException
import java.util.Date

/**
 * The client's purchase history at a site, read over `User/{userId}/PurchaseHistory` (no local
 * copy, so every source reads the network). The first sort pair's flag is its ascending flag; the
 * page and page size cut the server's list.
 */
class PurchaseHistoryRepositoryImpl(
    private val userService: UserService,
) : ScheduleRepository {

    override fun getSchedule(params: FindPurchaseHistoryParam, source: DataSource2): Flow<List<PurchaseHistory>> = flow {
        val response = userService.getPurchaseHistory(
            siteId = params.siteId,
            userId = params.userId.value,
            startDate = params.fromDate ?: Date(0),
            endDate = params.toDate ?: Date(),
            sortDescending = params.sortOrder.firstOrNull()?.second?.not() ?: true,
        )
        if (!response.isSuccessful) throw HttpException(response)
        val purchases = response.body().orEmpty().map { it.toDomainPurchase() }
        emit(purchases.drop((params.page - 1).coerceAtLeast(0) * params.pageSize).take(params.pageSize))
    }
}
