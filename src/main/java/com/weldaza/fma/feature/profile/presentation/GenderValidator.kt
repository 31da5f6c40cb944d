/*
 * Checks a profile gender choice in one of two modes. Lenient mode only asks that an option with a
 * non-blank name is set when gender is required. Strict mode also demands that the value be one of
 * the options currently offered. It reports Missing for an unset or blank value and Unlisted for a
 * set but unknown one.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.feature.profile.domain.interactor.GetGenderOptions
import com.weldaza.fma.feature.profile.domain.interactor.GetRequiredSubscriberProfileFields
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator.ValidationMode
import app.params.GetGenderOptionsParam

class GenderValidator(
    private val getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields,
    private val getGenderOptions: GetGenderOptions,
) : ProfileFieldValidator<GenderOption?> {
    override suspend fun validate(
        field: ProfileField<GenderOption?>,
        mode: ValidationMode
    ): ValidationResult {
        return when (mode) {
            ValidationMode.STRICT -> validateStrict(field)
            ValidationMode.LENIENT -> validateLenient(field)
        }
    }

    private suspend fun validateLenient(field: ProfileField<GenderOption?>): ValidationResult {
        return when {
            // A set value passes without looking up whether gender is required.
            !field.isMissing() -> ValidationResult.Valid
            !isRequired() -> ValidationResult.Valid
            else -> ValidationResult.ValidationError(Missing)
        }
    }

    private suspend fun validateStrict(field: ProfileField<GenderOption?>): ValidationResult {
        val required = isRequired()
        if (!required) return ValidationResult.Valid
        // The options are fetched only after the required check, so an optional gender never
        // triggers this lookup.
        val genders = getGenderOptions(GetGenderOptionsParam())
        return when {
            // With no options to compare against, any value passes, even a missing one.
            genders.isEmpty() -> ValidationResult.Valid
            field.value in genders -> ValidationResult.Valid
            field.isMissing() -> ValidationResult.ValidationError(Missing)
            else -> ValidationResult.ValidationError(Unlisted)
        }
    }

    private fun ProfileField<GenderOption?>.isMissing(): Boolean =
        !hasValue(this)

    private fun hasValue(field: ProfileField<GenderOption?>): Boolean {
        // A null option and an option whose name is blank or empty both count as missing.
        return !field.value?.name.isNullOrBlank()
    }

    private suspend fun isRequired(): Boolean {
        return getRequiredSubscriberProfileFields().gender
    }

    object Missing : ProfileEditorValidator.ValidationError

    object Unlisted : ProfileEditorValidator.ValidationError
}
