package com.weldaza.fma.core.data

import app.data.repository.DataSource2
import app.data.repository.PassRepository
import app.mapper.toPassModel
import app.mapper2.toMembership
import app.mapping.toPassesSortOrder
import app.params.FindPassesParam
import app.query.PassesSortQuery
import com.weldaza.fma.core.data.cache.OrderBy
import com.weldaza.fma.core.data.cache.PassesDao
import com.weldaza.fma.core.data.remote.UserPassesService
import com.weldaza.fma.core.domain.Pass2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * A user's passes at a site: read over [UserPassesService] into the passes cache and observed from
 * there, the active ones first, then (when asked for) the inactive ones, each a page in the
 * param's sort order. The server answers only the active passes unless asked to include the
 * inactive ones, so the inactive ones are those it adds then.
 *
 * A [DataSource2.CachePolicy] reads the cache while it is refreshed; any other source refreshes
 * the cache before it is read.
 */
internal class PassRepositoryImpl(
    private val userPassesService: UserPassesService,
    private val passesDao: PassesDao,
) : PassRepository {

    override fun getPasses(findPassesParam: FindPassesParam, source: DataSource2): Flow<List<Pass2>> {
        val query = findPassesParam.toPassesSortOrder()
        return if (source is DataSource2.CachePolicy) {
            channelFlow {
                launch { refresh(query) }
                cached(query).collect { send(it) }
            }
        } else {
            flow {
                refresh(query)
                emitAll(cached(query))
            }
        }
    }

    private suspend fun fetch(query: PassesSortQuery): List<Pass2> {
        val active = userPassesService.fetchUserPasses(query.copy(includeInactive = false)).passes.orEmpty()
        val activeIds = active.map { it.id }.toSet()
        val inactive = if (query.includeInactive) {
            userPassesService.fetchUserPasses(query).passes.orEmpty().filter { it.id !in activeIds }
        } else {
            emptyList()
        }
        return active.map { it.toPassModel(isActive = true) } + inactive.map { it.toPassModel(isActive = false) }
    }

    private suspend fun refresh(query: PassesSortQuery) {
        val (active, inactive) = fetch(query).partition { it.isActive }
        passesDao.purgeAndStorePasses(query.userId, active, active = true)
        if (query.includeInactive) passesDao.purgeAndStorePasses(query.userId, inactive, active = false)
    }

    private fun cached(query: PassesSortQuery): Flow<List<Pass2>> {
        val orderBy = OrderBy(query.sortOrder)
        val offset = (query.pageNumber - 1) * query.pageSize
        val active = passesDao.observePasses(query.userId, true, orderBy, query.pageSize, offset)
        val inactive = if (query.includeInactive) {
            passesDao.observePasses(query.userId, false, orderBy, query.pageSize, offset)
        } else {
            flowOf(emptyList())
        }
        return combine(active, inactive) { activeRows, inactiveRows -> (activeRows + inactiveRows).map { it.toMembership } }
    }
}
