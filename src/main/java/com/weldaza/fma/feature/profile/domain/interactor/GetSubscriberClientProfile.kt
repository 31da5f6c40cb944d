/*
 * Builds a subscriber's client profile by fetching, in parallel, a connect user profile, a
 * business link and a subscriber profile for one identity user and site, then a check-in ID keyed
 * by the link's client ID. A missing link or subscriber profile yields UseCaseEmpty; other
 * exceptions become ClientError while cancellation is rethrown.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import app.data.repository.DataSource2 as DataSource
import app.data.repository.SubscriberProfileRepository
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetUserBusinessLink
import com.weldaza.fma.feature.profile.domain.SubscriberClientProfileEntity
import businesslink.BusinessLinkParam
import params.CheckInIdParam
import params.ClientProfileParam
import app.profile.ActionResult
import connectprofile.ConnectUserProfileParam
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.CancellationException

class GetSubscriberClientProfile(
    private val repository: SubscriberProfileRepository,
    private val getUserBusinessLink: GetUserBusinessLink,
    private val getConnectUserProfile: GetConnectUserProfile,
    private val getSubscriberClientCheckInId: GetSubscriberClientCheckInId,
) : UseCase2<ClientProfileParam, ActionResult?> {
    override suspend fun invoke(param: ClientProfileParam?): ActionResult? {
        // Runs before the try, so a null param throws IllegalArgumentException to the caller
        // rather than becoming ClientError.
        requireNotNull(param) { "Missing param" }

        val identityUserId = param.identityUserId
        val siteId = param.siteId
        // Only the local flag pins the repository to LocalSource; null leaves the source choice to
        // the repository.
        val dataSource = if (param.isLocal) DataSource.LocalSource else null

        return try {
            coroutineScope {
                val connectUserProfileAsync = async { getConnectUserProfile.fetch(ConnectUserProfileParam(identityUserId, param.isLocal)) }
                val businessLinkAsync = async { getUserBusinessLink.invoke(BusinessLinkParam(identityUserId, siteId, param.isLocal)) }
                val subscriberProfileAsync = async { repository.getSubscriberProfile(identityUserId, siteId, dataSource) }
                // Awaited first because the check-in lookup needs its clientId; on null the block
                // returns UseCaseEmpty, though coroutineScope still waits for the already started
                // children.
                val businessLink = businessLinkAsync.await()
                    ?: return@coroutineScope ActionResult.UseCaseEmpty

                val subscriberClientCheckInIdAsync = async {
                    getSubscriberClientCheckInId.invoke(CheckInIdParam(businessLink.clientId))
                }

                // A null profile also yields UseCaseEmpty even when the link was found.
                val subscriberProfile = subscriberProfileAsync.await()
                    ?: return@coroutineScope ActionResult.UseCaseEmpty

                val connectUserProfile = connectUserProfileAsync.await()
                val subscriberCheckInId = subscriberClientCheckInIdAsync.await()

                ActionResult.ClientData(
                    SubscriberClientProfileEntity(
                        businessLink,
                        subscriberProfile,
                        connectUserProfile,
                        subscriberCheckInId,
                    ))
            }
        } catch (nonFatal: Exception) {
            // Cancellation must propagate; other failures become an error result
            if (nonFatal is CancellationException) throw nonFatal
            // An exception in any child fails the scope, cancels its siblings and lands here.
            ActionResult.ClientError(nonFatal)
        }
    }
}
