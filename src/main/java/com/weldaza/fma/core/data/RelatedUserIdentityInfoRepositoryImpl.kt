/*
 * Supplies the list of related user profiles either from a cache service or from the user gateway
 * account call, and separately keeps one selected profile in memory. getUserIdentityList picks a
 * path by DataSource variant: two variants fetch from the network, one reads only the cache, and a
 * null source tries the cache before the network. The selected profile lives in a state flow that
 * saveUserIdentity writes, getUserIdentity and getUserIdentityFlow read, and clearUserIdentities
 * resets together with the cache.
 */
package com.weldaza.fma.core.data

import com.weldaza.fma.core.data.cache.CacheResult
import com.weldaza.fma.core.data.cache.CachedRelatedUserIdentityInfoService
import com.weldaza.fma.core.data.cache.entities.ProfileEntity
import com.weldaza.fma.core.data.cache.exception.DataNotFoundException
import com.weldaza.fma.core.data.cache.toCacheResult
import com.weldaza.fma.feature.profile.domain.UserIdentityInfo
import com.mindbodyonline.android.api.identity.UserGatewayApi
import app.mapper2.toProfileDomains
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import app.mapper.toDomainRelatedUsers
import app.data.repository.DataSource2 as DataSource
import app.data.repository.UserIdentityRepository

class RelatedUserIdentityInfoRepositoryImpl(
    private val userGatewayApi: UserGatewayApi,
    private val cachedRelatedUserIdentityInfoService: CachedRelatedUserIdentityInfoService
) : UserIdentityRepository {

    /**
     * Starts as null, so readers see null until saveUserIdentity runs, and again after
     * clearUserIdentities.
     */
    private val identityInfoState = MutableStateFlow<UserIdentityInfo.ProfileData?>(null)

    /**
     * Callers treat any result other than CacheResultSuccess as a miss.
     */
    private suspend fun getRelatedUserIdentityInfoFromCache(): CacheResult<List<ProfileEntity>> {
        return cachedRelatedUserIdentityInfoService.getCachedUserIdentities().toCacheResult()
    }

    private suspend fun getRelatedUserIdentityInfoFromNetwork(skipCache: Boolean): List<UserIdentityInfo.ProfileData> {
        // A null body or missing related users gives an empty list rather than an error.
        val accountResponse = userGatewayApi.getUserAccount().body()
        val remoteClasses =
            accountResponse?.relatedUsers?.toDomainRelatedUsers() ?: emptyList()
        // The cache is only written after a network fetch, so it holds the last fetched list
        // unless skipCache is true.
        if (!skipCache) {
            cachedRelatedUserIdentityInfoService.saveUserIdentities(remoteClasses)
        }
        return remoteClasses
    }

    override fun saveUserIdentity(userIdentityInfo: UserIdentityInfo.ProfileData?) {
        identityInfoState.value = userIdentityInfo
    }

    override suspend fun getUserIdentityList(source: DataSource?): List<UserIdentityInfo.ProfileData> {
        // LocalSource and CachePolicy both fetch from the network; they differ only in whether the
        // result is written to the cache, which LocalSource always does.
        return when (source) {
            is DataSource.LocalSource -> getRelatedUserIdentityInfoFromNetwork(false)
            is DataSource.CachePolicy -> getRelatedUserIdentityInfoFromNetwork(source.skipCaching)
            // Reads only the cache; a miss throws DataNotFoundException with no network fallback.
            DataSource.RemoteSource -> {
                when (val cachedResult =
                    getRelatedUserIdentityInfoFromCache()) {
                    is CacheResult.CacheResultSuccess -> cachedResult.value.toProfileDomains()
                    else -> throw DataNotFoundException("Related user identity info not found")
                }
            }
            // No source given: prefer the cache, fall back to the network
            null -> {
                // A miss here fetches and saves to the cache, so the next null-source call can be
                // served from the cache.
                when (val cachedResult =
                    getRelatedUserIdentityInfoFromCache()) {
                    is CacheResult.CacheResultSuccess -> cachedResult.value.toProfileDomains()
                    else -> getRelatedUserIdentityInfoFromNetwork(false)
                }
            }
        }
    }

    override suspend fun clearUserIdentities() {
        // The in-memory selection is cleared before the suspending cache call, so collectors see
        // null even if clearing the cache fails.
        identityInfoState.value = null
        cachedRelatedUserIdentityInfoService.clearCache()
    }

    override fun getUserIdentityFlow(): Flow<UserIdentityInfo.ProfileData?> {
        // Exposed as a read-only Flow; as a StateFlow it hands each new collector the current
        // value at once.
        return identityInfoState
    }

    override fun getUserIdentity(): UserIdentityInfo.ProfileData? {
        return identityInfoState.value
    }
}
