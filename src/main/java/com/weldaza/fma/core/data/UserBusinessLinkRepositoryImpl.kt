/*
 * Gets a user's link to a business site and returns it as a UserBusinessLink, either through a
 * gateway put call or from a local cache. getUserBusinessLink is the only public entry point, and
 * it picks a path from the DataSource it is given. confirmUserBusinessLink makes the network call,
 * converts the body and, unless told to skip, saves the result to the cache before returning it.
 * getUserBusinessLinkFromCache wraps a cache lookup in a CacheResult. When no source is given, the
 * cache is tried first and the network is the fallback, which refills the cache.
 */
package com.weldaza.fma.core.data

import com.weldaza.fma.core.data.cache.CacheResult
import com.weldaza.fma.core.data.cache.CacheResult.CacheResultSuccess
import com.weldaza.fma.core.data.cache.CachedUserBusinessLinkService
import com.weldaza.fma.core.data.cache.entities.CachedUserBusinessLinkEntity
import com.weldaza.fma.core.data.cache.toCacheResult
import com.mindbodyonline.android.auth.okhttp.domain.interactor.result.HttpException
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.familyaccounts.domain.UserBusinessLink
import com.mindbodyonline.android.api.identity.LegacyGatewayApi
import app.mapper.toFamilyAccount
import app.mapper2.FamilyAccountMapper
import app.mapper.unwrapResponse
import app.data.repository.DataSource2 as DataSource
import app.data.repository.FamilyAccountRepository

class UserBusinessLinkRepositoryImpl(
    private val businessLinkApi: LegacyGatewayApi,
    private val cachedUserBusinessLinkService: CachedUserBusinessLinkService,
) : FamilyAccountRepository {
    /**
     * Returns null when the response unwraps to null or converts to null, or when an HttpException
     * is thrown; any other exception reaches the caller.
     */
    private suspend fun confirmUserBusinessLink(userId: IdentityUserId, siteId: SiteId, skipCache: Boolean): UserBusinessLink? {
        return try {
            val userBusinessLinkResponse = businessLinkApi.putBusinessLink(
                userId.value,
                siteId.value.toString(),
            ).unwrapResponse()

            userBusinessLinkResponse?.toFamilyAccount()?.let { userBusinessLink ->
                if (skipCache) {
                    userBusinessLink
                } else {
                    // The save happens before the return, so a later call with a null source finds
                    // this link in the cache.
                    cachedUserBusinessLinkService.saveBusinessLink(userBusinessLink)
                    userBusinessLink
                }
            }
        } catch (exception: HttpException) {
            // An HTTP failure yields no link
            null
        }
    }

    private suspend fun getUserBusinessLinkFromCache(
        identityUserId: IdentityUserId,
        siteId: SiteId,
    ): CacheResult<CachedUserBusinessLinkEntity> {
        val record = cachedUserBusinessLinkService.getBusinessLink(
            identityUserId.value,
            siteId.value.toLong(),
        )

        // Callers here treat only CacheResultSuccess as a hit; every other CacheResult case counts
        // as a miss.
        return record.toCacheResult()
    }

    override suspend fun getUserBusinessLink(
        userId: IdentityUserId,
        siteId: SiteId,
        source: DataSource?,
    ): UserBusinessLink? {
        // This when is used as an expression, so it must cover every DataSource case plus null,
        // and a new subtype needs a branch here.
        return when (source) {
            is DataSource.CachePolicy -> {
                confirmUserBusinessLink(
                    userId = userId,
                    siteId = siteId,
                    skipCache = source.skipCaching,
                )
            }

            is DataSource.LocalSource -> {
                confirmUserBusinessLink(
                    userId = userId,
                    siteId = siteId,
                    skipCache = false,
                )
            }

            DataSource.RemoteSource -> {
                when (val localResult = getUserBusinessLinkFromCache(userId, siteId)) {
                    is CacheResultSuccess -> {
                        // A cache hit is mapped straight to the domain model, with no network
                        // call.
                        FamilyAccountMapper.toFamilyAccount(localResult.value)
                    }

                    else -> {
                        null
                    }
                }
            }

            // With no source, a cache hit is returned as is, and the network is used only on a
            // miss.
            null -> {
                when (val localResult = getUserBusinessLinkFromCache(userId, siteId)) {
                    is CacheResultSuccess -> {
                        FamilyAccountMapper.toFamilyAccount(localResult.value)
                    }

                    // Nothing cached: fetch it from the API
                    else -> {
                        confirmUserBusinessLink(
                            userId = userId,
                            siteId = siteId,
                            skipCache = false,
                        )
                    }
                }
            }
        }
    }
}
