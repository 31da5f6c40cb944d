/*
 * Collects the site ids of all locations returned by getWapLocations into a set, so a site shared
 * by several locations appears only once.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations

@StabilityInferred(parameters = 0)
class GetUniqueAppSiteIds(
    private val getWapLocations: GetWapLocations,
) : UseCase2<Unit, Set<SiteId>> {
    override suspend fun invoke(param: Unit?): Set<SiteId> {
        val appLocations = getWapLocations.asSuspending(null)
        // Duplicates are removed after conversion, so this relies on SiteId equality.
        return appLocations.map { SiteId.of(it.siteId) }.toSet()
    }
}
