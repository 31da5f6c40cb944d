/*
 * Declares a suspending lookup of a client's profiles at one site, filtered by rank status.
 */
package app.evlalio

import com.weldaza.fma.feature.profile.domain.ClientProfile
import com.mindbodyonline.fitmetrix.api.model.param.ClientRankStatusParam

interface ClientProfileService {
    suspend fun fetchClientProfiles(clientId: String, siteId: String, includeDetails: Boolean, status: ClientRankStatusParam): List<ClientProfile>
}
