/*
 * Serves a site's payment methods either from a local cache DAO or from a remote service, picking
 * the path from the DataSource2 value passed to each call. Network reads drop gift card entities,
 * add an account entry with a separately fetched balance when the server sends none, sort by name,
 * and usually overwrite the site's cache rows. Cache reads turn rows into domain objects and wipe
 * the site's rows when the cache reports them stale. When no source is given, an empty or
 * account-only cache triggers a network fetch, gated by fallback flags held on the instance so
 * that the fetch is skipped on alternate calls.
 */
package com.weldaza.fma.core.data

import app.mapper2.toPaymentMethod
import com.weldaza.fma.core.data.cache.CacheResult
import com.weldaza.fma.core.data.cache.PaymentMethodDao
import com.weldaza.fma.core.data.cache.toCacheResult
import com.weldaza.fma.core.data.cache.toCacheResultListFlow
import com.weldaza.fma.core.data.remote.RemotePaymentMethodService
import com.weldaza.fma.core.domain.PaymentMethod2
import util.CompareUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import java.util.Collections
import app.mapper.toDomainPaymentMethod
import app.mapper.toSingleModel
import app.mapping.toEntity
import app.mapping.toPaymentMethodSortOrder
import app.params.PaymentMethodFindParams
import app.data.repository.DataSource2
import app.data.repository.PaymentMethodRepository

/**
 * Apart from the two fallback flags, all persisted state lives behind the DAO.
 */
class PaymentMethodRepositoryImpl(
    private val remotePaymentMethodService: RemotePaymentMethodService,
    private val cachedPaymentMethodService: PaymentMethodDao,
) : PaymentMethodRepository {

    //set once an empty or account-only cache has triggered a network fetch
    private var networkFallbackUsed = false

    //sites whose empty or account-only cache has triggered a network fetch in getPaymentMethods
    private val networkFallbackSites: MutableSet<Any?> = Collections.synchronizedSet(mutableSetOf<Any?>())

    /**
     * Observes the site's rows in the sort order taken from the params and emits one list per
     * cache result. A Stale result deletes all of the site's rows and emits an empty list in that
     * same emission, so collectors get an empty list instead of stale data.
     */
    private fun getPaymentMethodsListCache(
        findPaymentMethodsParam: PaymentMethodFindParams,
    ): Flow<List<PaymentMethod2>> {
        val sortOrder = findPaymentMethodsParam.toPaymentMethodSortOrder()
        return cachedPaymentMethodService
            .observePaymentMethods(sortOrder.siteId, sortOrder.sortOrder)
            .toCacheResultListFlow()
            .map { cacheResult ->
                when (cacheResult) {
                    is CacheResult.CacheResultSuccess -> cacheResult.value.map { it.toPaymentMethod() }
                    CacheResult.Stale -> {
                        //clear stale cache. cache is empty
                        cachedPaymentMethodService.deletePaymentMethodsForSite(sortOrder.siteId)
                        emptyList()
                    }
                    CacheResult.Empty -> emptyList()
                }
            }
    }

    /**
     * One-shot counterpart of the observing read, with the same Success, Stale and Empty handling;
     * a Stale read deletes the site's rows before returning an empty list.
     */
    private suspend fun getPaymentMethodsListCacheSuspend(
        findPaymentMethodsParam: PaymentMethodFindParams,
    ): List<PaymentMethod2> {
        val sortOrder = findPaymentMethodsParam.toPaymentMethodSortOrder()
        val cacheResult = cachedPaymentMethodService
            .getPaymentMethods(sortOrder.siteId, sortOrder.sortOrder)
            .toCacheResult()

        return when (cacheResult) {
            is CacheResult.CacheResultSuccess -> cacheResult.value.map { it.toPaymentMethod() }
            CacheResult.Stale -> {
                //clear stale cache. cache is empty
                cachedPaymentMethodService.deletePaymentMethodsForSite(sortOrder.siteId)
                emptyList()
            }
            CacheResult.Empty -> emptyList()
        }
    }

    private suspend fun getPaymentMethodsListNetwork(
        findPaymentMethodsParam: PaymentMethodFindParams,
        skipCache: Boolean = false,
    ): List<PaymentMethod2> {
        val remoteModel = findPaymentMethodsParam.toSingleModel()
        // The site id for this request comes from toSingleModel, while the cache write below is
        // keyed by findPaymentMethodsParam.siteId.
        val serverPaymentMethods = remotePaymentMethodService.getPaymentMethods(remoteModel.siteId).map { it.toDomainPaymentMethod() }
        //don't return entity
        val mutableServerPaymentMethods = serverPaymentMethods
            .filterNot { it is PaymentMethod2.GiftCardEntity }
            .toMutableList()

        //check if remote has account in case we need to add account
        if (mutableServerPaymentMethods.none { it is PaymentMethod2.Account}) {
            //add account
            val accountPaymentMethod = PaymentMethod2.Account(balance = remotePaymentMethodService.getAccountBalance())
            // The balance needs a second remote call, made only when the filtered server list has
            // no account. Example: the server returns [card, gift card entity], which filters to
            // [card] and then becomes [card, Account(balance)] before sorting.
            mutableServerPaymentMethods.add(accountPaymentMethod)
        }
        // Sorting before the cache write means the returned list and the rows handed to
        // replacePaymentMethods share one order.
        mutableServerPaymentMethods.sortWith(PaymentMethodNameComparator())

        // When skipCache is true the site's cache is left untouched. Otherwise the site's rows are
        // replaced, and items whose toEntity yields null are returned to the caller but not
        // cached.
        if (!skipCache) {
            //store the converted entities in the cache
            cachedPaymentMethodService.replacePaymentMethods(
                findPaymentMethodsParam.siteId,
                mutableServerPaymentMethods.mapNotNull { it.toEntity() }
            )
        }
        return mutableServerPaymentMethods
    }

    /**
     * True only for a list holding exactly one Account; an empty list gives false, so callers test
     * for emptiness separately.
     */
    private fun isSingleAccount(list: List<PaymentMethod2>): Boolean =
        list.size == 1 && list.first() is PaymentMethod2.Account

    override suspend fun getPaymentMethods(
        findPaymentMethodsParam: PaymentMethodFindParams,
        source: DataSource2,
    ): List<PaymentMethod2> {
        return when (source) {
            null -> {
                val cached = getPaymentMethodsListCacheSuspend(findPaymentMethodsParam)
                // The per-site flag alternates: an empty or account-only cache triggers one network
                // fetch, and the next call returns the cache as is and resets the flag, so a site
                // with only an account never fetches on every call.
                val siteId = findPaymentMethodsParam.siteId
                // remove runs first on every call, so a pending flag is used up even when the
                // cache is full. Example for site 5 holding only an account: call one finds no
                // flag, adds 5 and fetches; call two removes 5 and returns the cache; call three
                // fetches again.
                if (networkFallbackSites.remove(siteId) || (cached.isNotEmpty() && !isSingleAccount(cached))) {
                    cached
                } else {
                    networkFallbackSites.add(siteId)
                    getPaymentMethodsListNetwork(findPaymentMethodsParam)
                }
            }
            is DataSource2.RemoteSource -> {
                // Always fetches and rewrites the cache, ignoring whatever rows are cached.
                getPaymentMethodsListNetwork(findPaymentMethodsParam)
            }
            is DataSource2.LocalSource -> {
                getPaymentMethodsListCacheSuspend(findPaymentMethodsParam)
            }
            is DataSource2.CachePolicy -> {
                // skipCaching decides whether this fetch rewrites the site's cache.
                getPaymentMethodsListNetwork(findPaymentMethodsParam, source.skipCaching)
            }
        }
    }

    override fun getPaymentMethodsFlow(
        findPaymentMethodsParam: PaymentMethodFindParams,
        source: DataSource2,
    ): Flow<List<PaymentMethod2>> {
        val flow = when (source) {
            // The network fetch runs as a side effect inside onEach, and its returned list is
            // never emitted, so collectors see only cache emissions. This one networkFallbackUsed
            // flag is shared by every site and every flow of this instance, and each emission that
            // does not trigger a fetch clears it.
            null -> getPaymentMethodsListCache(findPaymentMethodsParam).onEach { cached ->
                if (!networkFallbackUsed && (cached.isEmpty() || isSingleAccount(cached))) {
                    networkFallbackUsed = true
                    getPaymentMethodsListNetwork(findPaymentMethodsParam)
                } else {
                    networkFallbackUsed = false
                }
            }
            is DataSource2.RemoteSource -> flow {
                //refresh the cache from the network first
                getPaymentMethodsListNetwork(findPaymentMethodsParam)
                //then emit the cached list
                emitAll(getPaymentMethodsListCache(findPaymentMethodsParam))
            }
            is DataSource2.LocalSource -> getPaymentMethodsListCache(findPaymentMethodsParam)
            is DataSource2.CachePolicy -> flow {
                // Emits exactly once and then completes, so later cache changes are not observed.
                emit(getPaymentMethodsListNetwork(findPaymentMethodsParam, source.skipCaching))
            }
        }
        return flow
    }

    /**
     * Removes rows for every site, not just one, and leaves both fallback flags as they are.
     */
    override suspend fun clearCache() {
        cachedPaymentMethodService.deleteAll()
    }

    /** True when no method of the site is cached under [uniqueId]. */
    override suspend fun checkUniqueId(uniqueId: String, siteId: Int): Boolean =
        cachedPaymentMethodService.observePaymentMethodsForSite(siteId).first().none { it.uniqueId == uniqueId }

    override suspend fun deletePaymentMethod(uniqueId: String, siteId: Int): Boolean {
        // The inner first throws NoSuchElementException when no cached method of the site has this
        // uniqueId, so the remote service is only asked to delete methods already in the cache.
        val cachedPaymentMethod = cachedPaymentMethodService
            .observePaymentMethodsForSite(siteId)
            .first()
            .first { it.uniqueId == uniqueId }
        // The remote delete uses the cached row's id, and the cache row is removed only when the
        // service returns true.
        val result = remotePaymentMethodService.deletePaymentMethod(cachedPaymentMethod.id)
        if (result) {
            //drop the deleted payment method from the cache as well
            cachedPaymentMethodService.deleteByUniqueId(uniqueId)
        }
        return result
    }

    /**
     * Orders methods by the name of their entity form. Methods whose toEntity returns null are
     * compared with a null name, and CompareUtil.compareNullable decides where they go.
     */
    private class PaymentMethodNameComparator : Comparator<PaymentMethod2> {
        override fun compare(o1: PaymentMethod2, o2: PaymentMethod2): Int {
            val o1Name = o1.toEntity()?.name
            val o2Name = o2.toEntity()?.name
            return CompareUtil.compareNullable(o1Name, o2Name)
        }

    }
}
