/*
 * Builds the WAP preference file name as WAP_<siteId>_<locationId>_<gymId> and never returns null.
 * For example, site 12, location 3 and gym 40 give WAP_12_3_40.
 */
package com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs

import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId

@StabilityInferred(0)
class GetWapSharedPrefName(
    private val getSelectedGymId: GetSelectedGymId,
    private val getGymInfo: GetGymInfo
) : UseCase2<Long?, String> {
    override suspend fun invoke(params: Long?): String {
        val entityId = params ?: getSelectedGymId.getSelectedGymId()
        // Throws IllegalArgumentException when no gym info exists for the id.
        val gymInfo = requireNotNull(getGymInfo.fetchGymInfo(entityId))
        return "WAP_${gymInfo.siteId}_${gymInfo.locationId}_$entityId"
    }
}
