package com.weldaza.fma.core.data

import app.data.repository.DataSource2
import app.data.repository.ProductRepository
import app.params.GenderOptionsDraft
import com.weldaza.fma.core.data.remote.GenderOptionService
import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.domain.GenderOptionSortOrderEntity
import java.util.concurrent.ConcurrentHashMap

/**
 * A site's gender options, kept in memory per request once loaded; NoCachePolicy and
 * RemoteSourceNoCache ask the server again. Sorted as the request asks, else as the server sent
 * them.
 */
class GenderOptionsRepositoryImpl(
    private val remote: GenderOptionService,
) : ProductRepository {

    private val cache = ConcurrentHashMap<GenderOptionsDraft, List<GenderOption>>()

    override suspend fun getProducts(param: GenderOptionsDraft, source: DataSource2): List<GenderOption> {
        val key = param.copy(sortOrder = emptyList())
        val refresh = source == DataSource2.NoCachePolicy || source == DataSource2.RemoteSourceNoCache
        val options = cache[key].takeUnless { refresh }
            ?: remote.fetchGenderOptions(param).map { GenderOption(it.id, param.id, it.name, it.isActive, it.isSystem) }
                .also { cache[key] = it }
        return options.sortedWith(
            param.sortOrder.fold(Comparator { _, _ -> 0 }) { comparator, (field, ascending) ->
                val next: Comparator<GenderOption> = when (field) {
                    GenderOptionSortOrderEntity.ID -> compareBy { it.id }
                    GenderOptionSortOrderEntity.NAME -> compareBy { it.name }
                }
                comparator.then(if (ascending) next else next.reversed())
            }
        )
    }
}
