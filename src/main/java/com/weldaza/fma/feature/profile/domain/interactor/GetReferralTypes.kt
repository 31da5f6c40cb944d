/*
 * Loads referral types for the selected location's site, but only when the site's required
 * subscriber profile fields include referredBy; otherwise it returns an empty list before the
 * location is read.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import app.data.repository.SiteRepository
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation

@StabilityInferred(parameters = 0)
class GetReferralTypes(
    private val getSelectedLocation: GetSelectedLocation,
    private val repository: SiteRepository,
    private val getRequiredFields: GetRequiredSubscriberProfileFields
) : UseCase2<Unit, List<ReferralType>> {

    override suspend fun invoke(parameters: Unit?): List<ReferralType> {
        val requiredFields = getRequiredFields()
        if (!requiredFields.referredBy) return emptyList()

        val location = getSelectedLocation.asSuspending()
        // The site id is passed as an Int to getSiteCountries, and that result is returned as the
        // referral types.
        return repository.getSiteCountries(location.siteId.toInt())
    }
}
