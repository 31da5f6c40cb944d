package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.domain.Province2
import com.weldaza.fma.feature.profile.domain.interactor.GetRequiredSubscriberProfileFields
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator.ValidationMode
import app.params.WorldRegionRequest
import app.data.repository.LocationRepository

/**
 * Validates province/country combination.
 */
class ProvinceValidator(
    private val getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields,
    private val worldRegionsRepository: LocationRepository
) : ProfileFieldValidator<Pair<Country2?, Province2?>> {

    /**
     * Each case names one distinct failure, so callers can map each to its own message.
     */
    sealed class ProvinceValidationError : ProfileEditorValidator.ValidationError {
        object ProvinceRequiredError : ProvinceValidationError()
        object ProvinceNotInCountryError : ProvinceValidationError()
        object CountryRequiredError : ProvinceValidationError()
        object ProvinceUnavailableError : ProvinceValidationError()
        object ProvinceNotApplicableError : ProvinceValidationError()
    }

    /**
     * Validates the province against the selected country.
     *
     * Validation fails if:
     * - Province is not required but a province is provided
     * - Province is required but no country is selected
     * - The country has provinces but none or one outside it is selected
     * - The country has no provinces but a province is provided
     *
     * @param field The composite ProfileField containing (country, province)
     * @param mode The validation mode (not used in this implementation)
     * @return ValidationResult indicating whether the combination is valid
     */
    override suspend fun validate(
        field: ProfileField<Pair<Country2?, Province2?>>,
        mode: ValidationMode
    ): ValidationResult {
        val country = field.value.first
        val province = field.value.second
        // The province requirement is read before anything else; when it is off, the country is
        // never checked and the repository is never queried.
        val isProvinceRequired = getRequiredSubscriberProfileFields().isProvinceRequired

        // When a province is not required, any province present fails with
        // ProvinceNotApplicableError, even if it belongs to the country.
        if (!isProvinceRequired) {
            return if (province == null) {
                ValidationResult.Valid
            } else {
                ValidationResult.ValidationError(
                    error = ProvinceValidationError.ProvinceNotApplicableError
                )
            }
        }

        // A missing country fails before any lookup, because provinces are loaded per country.
        return if (country == null) {
            ValidationResult.ValidationError(
                error = ProvinceValidationError.CountryRequiredError
            )
        } else {
            // Load provinces available for the selected country
            val availableProvinces =
                worldRegionsRepository.getProvincesSuspend(WorldRegionRequest(country))

            // Null and empty lists are treated alike: such a country accepts only a missing
            // province.
            if (availableProvinces.isNullOrEmpty()) {
                // If no provinces are available for this country, any province value is considered invalid.
                if (province == null) {
                    ValidationResult.Valid
                } else {
                    ValidationResult.ValidationError(
                        error = ProvinceValidationError.ProvinceUnavailableError
                    )
                }
            } else {
                // A country with provinces always needs one chosen, and it must be in that
                // country's list.
                if (province == null) {
                    ValidationResult.ValidationError(
                        error = ProvinceValidationError.ProvinceRequiredError
                    )
                } else if (province !in availableProvinces) {
                    ValidationResult.ValidationError(
                        error = ProvinceValidationError.ProvinceNotInCountryError
                    )
                } else {
                    ValidationResult.Valid
                }
            }
        }
    }
}
