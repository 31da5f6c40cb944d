/*
 * Builds the MPNS preference file name for a gym from its site id, its location id and the client
 * id of the user's business link at that site. It returns null when no usable client id exists.
 */
package com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs

import params.GetSelectedUserBusinessLinkParam as Param
import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedUserBusinessLink
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId

@StabilityInferred(0)
class GetMpnsSharedPrefName(
    private val getSelectedGymId: GetSelectedGymId,
    private val getGymInfo: GetGymInfo,
    private val getSelectedUserBusinessLink: GetSelectedUserBusinessLink
) : UseCase2<Long?, String?> {

    override suspend fun invoke(params: Long?): String? {
        val entityId = params ?: getSelectedGymId.getSelectedGymId()
        // Throws IllegalArgumentException when no gym info exists for the id.
        val gymInfo = requireNotNull(getGymInfo.fetchGymInfo(entityId))
        val siteId = gymInfo.siteId
        val locationId = gymInfo.locationId
        val clientId = getSelectedUserBusinessLink(
            Param(
                siteId = SiteId(siteId.toInt())
            )
        )?.userBusinessLink?.clientId
        // The emptiness check reads clientId.value, but the name embeds clientId itself. For
        // example, site 12 and location 3 give MPNS_12_3_ followed by clientId's string form.
        return if (clientId != null && clientId.value.isNotEmpty()) {
            "MPNS_${siteId}_${locationId}_${clientId}"
        } else {
            null
        }
    }
}
