/*
 * Resolves the user's region as a country plus an optional province. The profile comes from the
 * request or, failing that, from the currently selected subscriber profile. The country is matched
 * by the profile's country code and otherwise chosen from the app locale. A province is looked up
 * only when the profile holds a non-blank province code and the required-fields check reports
 * true.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.profile.domain.UserRegion
import localization.toJavaLocale
import app.mapper2.findByCountryCode
import app.mapper2.findByProvinceCode
import app.mapper2.selectByLocale
import params.UserRegionRequest
import app.data.repository.LocationRepository
import app.params.FindCountriesParam as CountriesRequest
import app.params.WorldRegionRequest
import app.profile.ActionResult

@StabilityInferred(parameters = 0)
class GetUserRegion(
    private val worldRegionsRepository: LocationRepository,
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
    private val getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields
) : UseCase2<UserRegionRequest, UserRegion> {

    override suspend fun invoke(param: UserRegionRequest?): UserRegion {
        requireNotNull(param) { "Missing GetUserRegionParam" }

        val appLocale = param.appLocale.toJavaLocale()
        // The profile in the request takes precedence. The selected profile is used only when its
        // result is ActionResult.ClientData, so any other result leaves it null and the country
        // then falls back to the locale.
        val subscriberClientProfile = param.subscriberProfile
            ?: (getSelectedSubscriberClientProfile() as? ActionResult.ClientData)
                ?.profile
                ?.subscriberClientProfile

        val countries = worldRegionsRepository.getCountriesSuspend(CountriesRequest())
        val country = countries.findByCountryCode(subscriberClientProfile?.countryCode)
            ?: countries.selectByLocale(appLocale)
        // A null or blank province returns early, which skips both the required-fields check and
        // the provinces request.
        val provinceCode = subscriberClientProfile?.province?.takeIf { it.isNotBlank() }
            ?: return UserRegion(country, null)
        val requiredFields = getRequiredSubscriberProfileFields()
        // Provinces are fetched only when state is true. A null provinces result or a code with no
        // match gives a null province.
        return if (requiredFields.state) {
            val province =
                worldRegionsRepository.getProvincesSuspend(WorldRegionRequest(country))
                    ?.findByProvinceCode(provinceCode)
            UserRegion(country, province)
        } else {
            UserRegion(country, null)
        }
    }
}
