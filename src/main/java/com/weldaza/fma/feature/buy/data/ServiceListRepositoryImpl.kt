/*
 * Reads a gym's categories from ServiceCategoryService and caches the unsorted list per gym id in
 * a concurrent map. Each emission is sorted afresh, so the same cache serves any sort order.
 */
package com.weldaza.fma.feature.buy.data

import app.data.repository.DataSource2
import app.data.repository.ServiceListRepository
import app.mapper2.toServiceCategoryItems
import app.mapping.toServiceCategorySortOrder
import app.params.FindServiceCategoriesParam
import com.weldaza.fma.core.domain.ServiceCategory2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.ConcurrentHashMap

/**
 * The buy categories of a gym from the server, kept in memory per gym until a forced refresh
 * (or a source that skips caching) reads them again. The list is sorted as the params ask.
 */
class ServiceListRepositoryImpl(
    private val service: ServiceCategoryService,
) : ServiceListRepository {

    /**
     * Concurrent so flows collected at the same time can read and write it; two simultaneous
     * misses for one gym both fetch, and the later write wins.
     */
    private val cache = ConcurrentHashMap<Long, List<ServiceCategory2>>()

    override fun getServices(params: FindServiceCategoriesParam, source: DataSource2): Flow<List<ServiceCategory2>> = flow {
        // Only a CachePolicy source can ask to skip the cache; other sources always use it.
        val skipCaching = source is DataSource2.CachePolicy && source.skipCaching
        val cached = if (params.forceRefresh || skipCaching) null else cache[params.gymId]
        // A forced refresh still stores its result, so later normal reads see the fresh list; a
        // skip-caching read neither reads nor writes the cache.
        val categories = cached ?: service.getServiceCategories(params.gymId)
            .toServiceCategoryItems(params.gymId)
            .also { if (!skipCaching) cache[params.gymId] = it }
        // Sorting happens after caching, so the cache keeps server order.
        emit(sort(categories, params))
    }

    /** Sorts the entries by the params' (column, ascending) pairs; the autopay entry stays last. */
    private fun sort(categories: List<ServiceCategory2>, params: FindServiceCategoriesParam): List<ServiceCategory2> {
        val entries = categories.filterIsInstance<ServiceCategory2.ServiceCategoryEntry>()
        // Each (column, ascending) pair becomes a comparator, and later pairs break ties left by
        // earlier ones; [("type", true), ("name", false)] orders by type name A to Z, then by name
        // Z to A ignoring case. Any column other than "type" sorts by name.
        val comparator = params.toServiceCategorySortOrder().sortOrder
            .map { (column, ascending) ->
                val byColumn: Comparator<ServiceCategory2.ServiceCategoryEntry> = when (column) {
                    "type" -> compareBy { it.type.name }
                    else -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.name }
                }
                if (ascending) byColumn else byColumn.reversed()
            }
            .reduceOrNull { a, b -> a.then(b) }
        // An empty sort order gives no comparator, and the entries keep server order.
        val sorted = comparator?.let { entries.sortedWith(it) } ?: entries
        return sorted + categories.filterIsInstance<ServiceCategory2.AutoPayCategory>()
    }
}
