/*
 * Holds the payment methods of every site in one state flow of rows. Reads filter by site and may
 * sort; writes swap in a whole new list, and the mapped flows emit the result. Site ownership is
 * set on write: replacePaymentMethods overwrites each entity's siteId and cachedAtMillis, so
 * whatever the caller put there is ignored.
 */
package com.weldaza.fma.core.data.cache

import com.weldaza.fma.core.data.cache.entities.PaymentMethodEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Keeps the client's saved payment methods per site in memory for the life of the process (like
 * [SubscriberClientProfileDao]). Sort orders are (column, ascending) pairs over "type" and
 * "studio_name" (the holder name), in priority order.
 */
class PaymentMethodDao {
    /**
     * Rows of all sites are kept in one list, so every write rebuilds that list, and each observer
     * filters it down to its own site on every emission.
     */
    private val rows = MutableStateFlow<List<PaymentMethodEntity>>(emptyList())

    fun observePaymentMethods(siteId: Int, sortOrder: List<Pair<String, Boolean>>): Flow<List<PaymentMethodEntity>> =
        rows.map { all -> sorted(all.filter { it.siteId == siteId }, sortOrder) }

    fun getPaymentMethods(siteId: Int, sortOrder: List<Pair<String, Boolean>>): List<PaymentMethodEntity> =
        sorted(rows.value.filter { it.siteId == siteId }, sortOrder)

    fun observePaymentMethodsForSite(siteId: Int): Flow<List<PaymentMethodEntity>> =
        rows.map { all -> all.filter { it.siteId == siteId } }

    /** Drops the site's rows and stores [paymentMethods] for it, stamped now. */
    fun replacePaymentMethods(siteId: Int, paymentMethods: List<PaymentMethodEntity>) {
        val now = System.currentTimeMillis()
        // update retries the lambda if another write lands first, so a delete that runs at the
        // same time is not lost. now is read once, outside the lambda, so a retry keeps the same
        // stamp.
        rows.update { all ->
            all.filterNot { it.siteId == siteId } + paymentMethods.map { it.copy(siteId = siteId, cachedAtMillis = now) }
        }
    }

    fun deletePaymentMethodsForSite(siteId: Int) = rows.update { all -> all.filterNot { it.siteId == siteId } }

    fun deleteByUniqueId(uniqueId: String) = rows.update { all -> all.filterNot { it.uniqueId == uniqueId } }

    fun deleteAll() = rows.update { emptyList() }

    private fun sorted(list: List<PaymentMethodEntity>, sortOrder: List<Pair<String, Boolean>>): List<PaymentMethodEntity> {
        // Makes one comparator for each pair and chains them with then, so later pairs only break
        // ties. For example, [("type", true), ("studio_name", false)] sorts by type A to Z, then
        // by name Z to A within each type. An empty sort order makes reduceOrNull return null, so
        // the filtered list comes back unsorted. Any other column name throws.
        val comparator = sortOrder.map { (column, ascending) ->
            val byColumn: Comparator<PaymentMethodEntity> = when (column) {
                "type" -> compareBy { it.type }
                "studio_name" -> compareBy { it.name }
                else -> throw IllegalArgumentException("Not a payment method column: $column")
            }
            if (ascending) byColumn else byColumn.reversed()
        }.reduceOrNull { first, next -> first.then(next) } ?: return list
        return list.sortedWith(comparator)
    }
}
