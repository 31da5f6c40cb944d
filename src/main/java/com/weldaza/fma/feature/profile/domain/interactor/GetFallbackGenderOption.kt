/*
 * Builds one GenderOption to stand in for a site's real list. It takes the id, name and flags of
 * the given parameter and a site id read from the selected location's subscriber id.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId

/**
 * Return a fallback gender option in case {@code GetGenderOptions} end up with 'User is required.' error.
 */
class GetFallbackGenderOption(
    private val subscriberId: GetSelectedLocationSubscriberId
) : UseCase2<GenderOptionParam, GenderOption> {

    override suspend fun invoke(param: GenderOptionParam?): GenderOption {
        // A null parameter yields a default GenderOptionParam.
        val genderOptionParam = param ?: GenderOptionParam()
        val siteId = subscriberId.asSuspending().value
        return GenderOption(
            genderOptionParam.id,
            siteId,
            genderOptionParam.name,
            genderOptionParam.isActive,
            genderOptionParam.isSystem,
        )
    }
}
