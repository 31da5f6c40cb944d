/*
 * Fetches a client's ranks from the progress-tracking service and maps each returned rank to the
 * profile model, falling back to an empty list.
 */
package com.weldaza.fma.feature.profile.data.remote

import com.mindbodyonline.fitmetrix.api.model.param.ClientRankStatusParam
import app.evlalio.ClientProfileService
import progresstracking.ProgressTrackingService
import rankmapper.ClientRankMapper

internal class ClientRanksRepositoryImpl(
    private val progressTrackingService: ProgressTrackingService
) : ClientProfileService {

    /**
     * The service takes siteId before clientId; a null body or null rank list gives an empty list,
     * not an error.
     */
    override suspend fun fetchClientProfiles(
        clientId: String,
        siteId: String,
        includeDetails: Boolean,
        status: ClientRankStatusParam
    ) = progressTrackingService.getClientRanks(siteId, clientId, includeDetails, status)
        .body()?.clientRanks?.map { ClientRankMapper.map(it) } ?: emptyList()
}
