/*
 * Serves gym location lists, single location details and owner-wide global settings, reading from
 * a local cache, a remote service, or both, as each call's DataSource value directs. In every
 * public read except getOwnerInfo, RemoteSource reads only the cache and LocalSource fetches from
 * the network and writes the result back. CachePolicy fetches from the network and writes back
 * unless its skipCaching flag is set, and null reads the cache and falls back to the network. The
 * three private network helpers run through executeCoalesced, which comes from the delegated
 * CoalescenceOwner. The private cache and network helpers at the top are shared by the Flow and
 * suspend variants of each read.
 */
package com.weldaza.fma.core.data

import com.weldaza.fma.core.data.cache.CacheResult
import com.weldaza.fma.core.data.cache.CachedWapGlobalSettingsService
import com.weldaza.fma.core.data.cache.CachedWapLocationService
import com.weldaza.fma.core.data.cache.WapLocationInfoDao
import com.weldaza.fma.core.data.cache.entities.GlobalSettingsEntity
import com.weldaza.fma.core.data.cache.entities.InvoiceEntity
import com.weldaza.fma.core.data.cache.entities.LocationInfoEntity
import com.weldaza.fma.core.data.cache.toCacheResult
import com.weldaza.fma.core.data.cache.toCacheResultFlow
import com.weldaza.fma.core.data.cache.toCacheResultList
import com.weldaza.fma.core.data.cache.toCacheResultListFlow
import com.weldaza.fma.core.data.remote.service.RemoteWapService
import com.weldaza.fma.core.domain.CheckUserEntity
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.core.domain.WapLocationInfoEntity
import com.weldaza.fma.core.domain.interactor.AppVersionCode
import com.weldaza.fma.core.domain.interactor.AppVersionLabel
import com.weldaza.fma.core.functional.CoalescenceOwner
import credentials.CredentialsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import app.mapper.toDomainGym
import app.mapper.toDomainUser
import app.mapper2.InvoiceMapper
import app.mapper2.SettingsMapper
import app.mapper2.toDomain
import app.mapper2.toGymDetails
import app.mapping.toWapLocationSortOrder
import app.params.FindWapLocationsParam
import app.data.repository.DataSource2 as DataSource
import app.data.repository.GymRepository2

/**
 * CoalescenceOwner is implemented by delegation to the injected coalescenceOwner, which supplies
 * executeCoalesced. The two version providers are invoked afresh on every check-user request.
 */
class LocationRepositoryImpl(
    private val remoteWapService: RemoteWapService,
    private val cachedWapLocationService: CachedWapLocationService,
    private val cachedWapLocationInfoService: WapLocationInfoDao,
    private val cachedWapGlobalSettingsService: CachedWapGlobalSettingsService,
    private val credentialsManager: CredentialsManager,
    private val getAppInternalVersion: AppVersionLabel,
    private val getAppVersionNumber: AppVersionCode,
    coalescenceOwner: CoalescenceOwner,
) : GymRepository2, CoalescenceOwner by coalescenceOwner {

    // ========== SHARED TYPED FUNCTIONS ==========

    private fun observeLocationCache(gymId: Int): Flow<CacheResult<LocationInfoEntity>> {
        // Each emission from the DAO becomes a CacheResult, and every caller treats anything other
        // than CacheResultSuccess as having no usable entry.
        return cachedWapLocationInfoService.observeById(gymId).toCacheResultFlow()
    }

    private suspend fun getLocationCacheSuspend(gymId: Int): CacheResult<LocationInfoEntity> {
        // One-shot counterpart of observeLocationCache, used by getLocationSuspend.
        return cachedWapLocationInfoService.getById(gymId).toCacheResult()
    }

    /**
     * This is a cold flow: the request runs only when the flow is collected, and runs again on
     * each new collection.
     */
    private fun getLocationListNetwork(
        params: FindWapLocationsParam,
        skipCache: Boolean = false,
    ): Flow<List<WapLocationEntity>> = flow {
        emit(getLocationListNetworkSuspend(params, skipCache))
    }

    /**
     * A class literal cannot carry a type argument, so List::class.java is cast to the
     * parameterised Class that executeCoalesced takes as its result type.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun getLocationListNetworkSuspend(
        params: FindWapLocationsParam,
        skipCache: Boolean = false,
    ): List<WapLocationEntity> {
        return executeCoalesced(
            param = params,
            resultType = List::class.java as Class<List<WapLocationEntity>>,
            tag = "getLocationListNetworkSuspend",
            timeoutOverrideMs = null
        ) {
            // Responses whose gym is null are dropped. For example, five responses with one null
            // gym yield four entities, and only those four are stored.
            remoteWapService.getGymList(params.ownerId)
                .mapNotNull { it.gym?.toDomainGym() }
                .also {
                    // skipCache gates only the write to the list cache. The fetched list is
                    // returned either way.
                    if (!skipCache) {
                        cachedWapLocationService.storeLocations(it)
                    }
                }
        }
    }

    private suspend fun getLocationNetwork(
        gymId: Int,
        skipCache: Boolean = false,
    ): WapLocationInfoEntity {
        // gymId is passed as the coalescing param and handed back to the block as param.
        return executeCoalesced(
            param = gymId,
            resultType = WapLocationInfoEntity::class.java,
            tag = "getLocationNetwork",
            timeoutOverrideMs = null
        ) { param ->
            remoteWapService.getGymInfo(param)
                .also { credentialsManager.storeGymInfo(it) }
                .toGymDetails(param)
                .also {
                    // credentialsManager receives the raw gym info before mapping even when
                    // skipCache is true. Only the details cache write depends on the flag.
                    if (!skipCache) {
                        cachedWapLocationInfoService.storeWapInfo(it)
                    }
                }
        }
    }

    /**
     * Both query arguments come from params, the sort order via toWapLocationSortOrder and the
     * count as given. The rows are InvoiceEntity values that callers turn into WapLocationEntity
     * with InvoiceMapper::toInvoice.
     */
    private fun observeLocationsListCache(params: FindWapLocationsParam): Flow<CacheResult<List<InvoiceEntity>>> {
        return cachedWapLocationService.observeLocations(
            params.toWapLocationSortOrder().sortOrder,
            params.count
        ).toCacheResultListFlow()
    }

    /**
     * One-shot counterpart of observeLocationsListCache, used by getLocationListSuspend.
     */
    private suspend fun getLocationsListCacheSuspend(params: FindWapLocationsParam): CacheResult<List<InvoiceEntity>> {
        return cachedWapLocationService.getLocations(
            params.toWapLocationSortOrder().sortOrder,
            params.count
        ).toCacheResultList()
    }

    private fun observeGlobalSettingsCache(ownerId: Int): Flow<CacheResult<GlobalSettingsEntity>> {
        return cachedWapGlobalSettingsService.observeByOwnerId(ownerId).toCacheResultFlow()
    }

    private suspend fun getGlobalSettingsNetwork(
        ownerId: Int,
        skipCaching: Boolean = false,
    ): GlobalSettings {
        return executeCoalesced(
            param = ownerId,
            resultType = GlobalSettings::class.java,
            tag = "getGlobalSettingsNetwork",
            timeoutOverrideMs = null
        ) {
            // The full check-user response is mapped to a user, but only its settings are returned
            // and cached.
            remoteWapService.getCheckUser(
                ownerId,
                getAppInternalVersion(),
                getAppVersionNumber()
            ).toDomainUser(ownerId)
                .settings
                .also { if (!skipCaching) cachedWapGlobalSettingsService.storeGlobalSettings(it) }
        }
    }

    // ========== INTERFACE IMPLEMENTATIONS ==========

    override fun getLocationList(
        params: FindWapLocationsParam,
        source: DataSource?
    ): Flow<List<WapLocationEntity>> {
        // In the RemoteSource branch, Empty and Stale emissions become an empty list, with no
        // network call and no invalidation, unlike getLocationListSuspend.
        return when (source) {
            is DataSource.RemoteSource -> observeLocationsListCache(params).map { result ->
                if (result is CacheResult.CacheResultSuccess) {
                    result.value.map(InvoiceMapper::toInvoice)
                } else {
                    emptyList()
                }
            }

            is DataSource.LocalSource -> getLocationListNetwork(params)

            is DataSource.CachePolicy -> getLocationListNetwork(
                params,
                skipCache = source.skipCaching
            )

            // No source given: serve the cache, fall back to the network when it has nothing usable
            null -> observeLocationsListCache(params).flatMapLatest { result ->
                if (result is CacheResult.CacheResultSuccess) {
                    flowOf(result.value.map(InvoiceMapper::toInvoice))
                } else {
                    // Because of flatMapLatest, a newer cache emission cancels a network fetch
                    // still running for an earlier Empty or Stale result.
                    getLocationListNetwork(params)
                }
            }
        }
    }

    override suspend fun getLocationListSuspend(
        params: FindWapLocationsParam,
        source: DataSource?
    ): List<WapLocationEntity> {
        return when (source) {
            DataSource.RemoteSource -> {
                when (val result = getLocationsListCacheSuspend(params)) {
                    is CacheResult.CacheResultSuccess -> result.value.map(InvoiceMapper::toInvoice)
                    CacheResult.Empty -> emptyList()
                    // Stale rows are invalidated before the empty list is returned.
                    CacheResult.Stale -> {
                        cachedWapLocationService.invalidateLocations()
                        emptyList()
                    }
                }
            }

            is DataSource.CachePolicy -> getLocationListNetworkSuspend(
                params,
                skipCache = source.skipCaching
            )

            // skipCache keeps its default of false, so the fetched list is written to the cache.
            DataSource.LocalSource -> getLocationListNetworkSuspend(params)

            // No source given: use the cache, fall back to the network when it is empty or stale
            null -> {
                when (val result = getLocationsListCacheSuspend(params)) {
                    is CacheResult.CacheResultSuccess -> result.value.map(InvoiceMapper::toInvoice)
                    CacheResult.Empty -> getLocationListNetworkSuspend(params)
                    // With a stale cache, this branch invalidates first and then fetches. The
                    // fetch stores the fresh list because skipCache defaults to false.
                    CacheResult.Stale -> {
                        cachedWapLocationService.invalidateLocations()
                        getLocationListNetworkSuspend(params)
                    }
                }
            }
        }
    }

    /**
     * Unlike getGlobalSettingsNetwork, this call bypasses executeCoalesced and has no skip flag,
     * so the settings are always stored. It also returns the whole user rather than just the
     * settings.
     */
    override suspend fun getOwnerInfo(ownerId: Int): CheckUserEntity {
        val ownerResponse = remoteWapService.getCheckUser(
            ownerId,
            getAppInternalVersion(),
            getAppVersionNumber()
        )
        return ownerResponse.toDomainUser(ownerId)
            .also { user -> cachedWapGlobalSettingsService.storeGlobalSettings(user.settings) }
    }

    override fun getLocation(
        gymId: Int,
        source: DataSource?
    ): Flow<WapLocationInfoEntity> {
        return when (source) {
            // An Empty or Stale emission throws inside map, which ends the flow with that
            // exception.
            DataSource.RemoteSource -> observeLocationCache(gymId).map { cacheResult ->
                if (cacheResult is CacheResult.CacheResultSuccess) {
                    cacheResult.value.toDomain()
                } else {
                    throw IllegalStateException("Location info not available in cache")
                }
            }

            // Emits exactly once, after a fetch that also writes to the details cache.
            DataSource.LocalSource -> flow { emit(getLocationNetwork(gymId)) }
            is DataSource.CachePolicy -> flow {
                emit(getLocationNetwork(gymId, skipCache = source.skipCaching))
            }

            // No source given: use the cache, fall back to the network when it has no entry
            null -> observeLocationCache(gymId).map { cacheResult ->
                if (cacheResult is CacheResult.CacheResultSuccess) {
                    cacheResult.value.toDomain()
                } else {
                    // map accepts a suspending block, so the fetch runs inline. A newer cache
                    // emission waits for it rather than cancelling it, unlike the mapLatest in
                    // getGlobalSettings.
                    getLocationNetwork(gymId)
                }
            }
        }
    }

    override suspend fun getLocationSuspend(
        gymId: Int,
        source: DataSource
    ): WapLocationInfoEntity {
        return when (source) {
            DataSource.RemoteSource -> {
                // Anything but CacheResultSuccess throws, so callers must handle the exception
                // when the cache lacks the entry.
                val cacheResult = getLocationCacheSuspend(gymId)
                if (cacheResult is CacheResult.CacheResultSuccess) {
                    cacheResult.value.toDomain()
                } else {
                    throw IllegalStateException("Location info not available in cache")
                }
            }

            // Fetches and writes both credentialsManager and the details cache.
            DataSource.LocalSource -> getLocationNetwork(gymId)
            is DataSource.CachePolicy -> getLocationNetwork(gymId, skipCache = source.skipCaching)

            // No source given: use the cache, fall back to the network when it has no entry
            null -> {
                val cacheResult = getLocationCacheSuspend(gymId)
                if (cacheResult is CacheResult.CacheResultSuccess) {
                    cacheResult.value.toDomain()
                } else {
                    getLocationNetwork(gymId)
                }
            }
        }
    }

    override suspend fun getGlobalSettingsSuspend(
        ownerId: Int,
        source: DataSource?
    ): GlobalSettings {
        return when (source) {
            DataSource.RemoteSource -> {
                // A nullable row is read directly. Any non-null row is mapped without the
                // Empty/Stale classification that toCacheResult applies in the null branch.
                cachedWapGlobalSettingsService.getByOwnerId(ownerId).let {
                    if (it != null) SettingsMapper.toSettings(it)
                    else throw IllegalStateException("Global Settings not found in cache")
                }
            }

            is DataSource.CachePolicy -> getGlobalSettingsNetwork(
                ownerId,
                skipCaching = source.skipCaching
            )

            // Fetches through the coalesced helper and caches the settings, since skipCaching
            // defaults to false.
            DataSource.LocalSource -> getGlobalSettingsNetwork(ownerId)

            // No source given: use the cache, fall back to the network when it is empty or stale
            null -> {
                // toCacheResult sorts the row into Success, Empty or Stale. Both non-success cases
                // fetch from the network and store the result.
                when (val result = cachedWapGlobalSettingsService.getByOwnerId(ownerId).toCacheResult()) {
                    is CacheResult.CacheResultSuccess -> SettingsMapper.toSettings(result.value)
                    CacheResult.Empty, CacheResult.Stale -> getGlobalSettingsNetwork(ownerId)
                }
            }
        }
    }

    override fun getGlobalSettings(ownerId: Int, source: DataSource?): Flow<GlobalSettings> {
        return when (source) {
            is DataSource.RemoteSource -> observeGlobalSettingsCache(ownerId).map { result ->
                if (result is CacheResult.CacheResultSuccess) {
                    SettingsMapper.toSettings(result.value)
                } else {
                    // The first Empty or Stale emission ends the flow with this exception.
                    throw IllegalStateException("Global Settings not found in cache")
                }
            }

            is DataSource.LocalSource -> flow {
                // Emits once per collection, each time running a coalesced fetch that also stores
                // the settings.
                emit(getGlobalSettingsNetwork(ownerId))
            }

            is DataSource.CachePolicy -> flow {
                emit(getGlobalSettingsNetwork(ownerId, skipCaching = source.skipCaching))
            }

            // No source given: use the cache, fall back to the network when it has no entry
            null -> observeGlobalSettingsCache(ownerId).mapLatest { result ->
                if (result is CacheResult.CacheResultSuccess) {
                    SettingsMapper.toSettings(result.value)
                } else {
                    // With mapLatest, a newer cache emission cancels a network fetch still in
                    // flight, and the transform restarts with the newer result.
                    getGlobalSettingsNetwork(ownerId)
                }
            }
        }
    }
}
