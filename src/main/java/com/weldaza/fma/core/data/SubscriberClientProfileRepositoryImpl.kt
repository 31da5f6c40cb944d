/*
 * Loads and saves a subscriber's profile for one identity user at one site, using a remote user
 * service, a local DAO and a location service. Profile saves and network reads update the DAO only
 * when the remote side returns data. Waiver submission turns a callback API into a suspend call
 * through the two resume listeners.
 */
package com.weldaza.fma.core.data

import com.weldaza.fma.core.data.cache.CacheResult
import com.weldaza.fma.core.data.cache.SubscriberClientProfileDao
import com.weldaza.fma.core.data.cache.toCacheResult
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.domain.SubscriberProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.profile.presentation.WaiverSignature
import com.mindbodyonline.connect.api.model.UserProfile
import kotlinx.coroutines.suspendCancellableCoroutine
import location.MbLocationService
import mapper.ErrorMapper
import app.mapper.toDomainMember
import app.mapper.unwrapResponse
import app.mapping.toUserProfile
import app.data.repository.DataSource2 as DataSource
import app.data.repository.SubscriberProfileRepository
import app.retrofit.services.UserService

class SubscriberClientProfileRepositoryImpl(
    private val connectUserService: UserService,
    private val cache: SubscriberClientProfileDao,
    private val mbLocationService: MbLocationService,
) : SubscriberProfileRepository {

    override suspend fun saveSubscriberProfile(subscriberClientProfile: SubscriberProfile) {
        val userProfile = subscriberClientProfile.toUserProfile()
        val updateSubscriberResponse = connectUserService.updateSubscriber(
            body = userProfile,
            siteId = subscriberClientProfile.siteId.value.toString(),
            subscriberId = subscriberClientProfile.siteId.value.toString(),
            userId = subscriberClientProfile.identityUserId.value
        )
        // The DAO is written only after the server accepts the update, so a failed save leaves the
        // cached profile unchanged.
        if (updateSubscriberResponse.isSuccessful) {
            cache.upsert(subscriberClientProfile)
        } else {
            // A failed save is reported as an exception built from the error body and HTTP status
            // code, not as a return value.
            throw ErrorMapper.toApiException(updateSubscriberResponse.errorBody(), updateSubscriberResponse.code())
        }
    }

    override suspend fun saveLiabilityWaiver(
        subscriberClientId: SubscriberClientId,
        pendingLiabilityWaiverSignature: WaiverSignature
    ): Unit {
        // Suspends until one of the listeners resumes the continuation; ErrorResumeListener
        // resumes it with the mapped exception, so submission errors are thrown from this call.
        suspendCancellableCoroutine<Unit> { continuation ->
            mbLocationService.submitWaiver(
                pendingLiabilityWaiverSignature.signature,
                pendingLiabilityWaiverSignature.siteId.value,
                subscriberClientId.value,
                SuccessResumeListener(continuation),
                ErrorResumeListener(continuation)
            )
        }
    }

    override suspend fun getSubscriberProfile(
        identityUserId: IdentityUserId,
        siteId: SiteId,
        source: DataSource?,
    ): SubscriberProfile? {
        // CachePolicy and LocalSource read from the network, and LocalSource always writes the
        // result to the DAO. RemoteSource reads only the DAO, and null tries the DAO first.
        when (source) {
            is DataSource.CachePolicy -> return getSubscriberClientProfileNetwork(
                identityUserId,
                siteId,
                source.skipCaching
            )

            DataSource.LocalSource -> return getSubscriberClientProfileNetwork(
                identityUserId,
                siteId,
                false
            )

            DataSource.RemoteSource -> {
                // Only a successful cache lookup yields a profile here; Empty and Stale both
                // return null without any network call.
                return when (val cacheResult = getSubscriberClientProfileCache(identityUserId, siteId)) {
                    is CacheResult.CacheResultSuccess -> cacheResult.value
                    else -> null
                }
            }

            null -> {
                return when (val cacheResult = getSubscriberClientProfileCache(identityUserId, siteId)) {
                    is CacheResult.CacheResultSuccess -> cacheResult.value
                    // With no source given, a missing or stale cache entry falls through to the
                    // network, which then refreshes the DAO.
                    CacheResult.Empty, CacheResult.Stale -> getSubscriberClientProfileNetwork(
                        identityUserId,
                        siteId,
                        false
                    )
                }
            }
        }
    }

    private suspend fun getSubscriberClientProfileCache(
        identityUserId: IdentityUserId,
        siteId: SiteId,
    ): CacheResult<SubscriberProfile> {
        val cacheResult =
            cache.getUserBusinessLink(identityUserId.value, siteId.value)
        // The DAO lookup is converted into the CacheResult that getSubscriberProfile branches on.
        return cacheResult.toCacheResult()
    }


    private suspend fun getSubscriberClientProfileNetwork(
        identityUserId: IdentityUserId,
        siteId: SiteId,
        skipCache: Boolean
    ): SubscriberProfile? {
        val call = connectUserService.getSubscriber(siteId.value.toString(), siteId.value.toString(), identityUserId.value)
        val subscriber: UserProfile? = call.unwrapResponse()
        // A null body returns null early, so nothing is cached for a subscriber the service did
        // not return.
        val mapSubscriber =
            subscriber?.toDomainMember(identityUserId, siteId)
                ?: return null

        // When skipCache is true, the fresh profile is returned without overwriting the DAO entry.
        if (!skipCache) {
            cache.upsert(mapSubscriber)
        }
        return mapSubscriber
    }
}
