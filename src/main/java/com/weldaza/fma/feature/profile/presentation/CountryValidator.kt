/*
 * Checks a country field in two steps: the field must be set, and it must appear in the
 * repository's country list. Each step fails with its own ValidationFailure.
 */
package com.weldaza.fma.feature.profile.presentation

import app.data.repository.LocationRepository
import app.params.FindCountriesParam as CountriesParam
import com.weldaza.fma.core.domain.Country2 as Country
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator

class CountryValidator(private val worldRegionsRepository: LocationRepository) :
  ProfileFieldValidator<Country> {

  override suspend fun validate(
    field: ProfileField<Country>,
    mode: ProfileFieldValidator.ValidationMode
  ): ValidationResult {
    // The list is fetched on every call and before the null check, so even a missing value costs a
    // repository lookup.
    val worldRegions = worldRegionsRepository.getCountriesSuspend(CountriesParam())
    // A null value fails as MissingCountry without ever looking at the list.
    val country = field.value
      ?: return ValidationResult.ValidationError(ValidationFailure.MissingCountry)
    // Membership relies on Country equality, and the mode argument never affects the result.
    return if (worldRegions.contains(country)) {
      ValidationResult.Valid
    } else {
      ValidationResult.ValidationError(ValidationFailure.UnsupportedCountry)
    }
  }

  sealed class ValidationFailure : ProfileEditorValidator.ValidationError {
    object UnsupportedCountry : ValidationFailure()
    object MissingCountry : ValidationFailure()
  }
}
