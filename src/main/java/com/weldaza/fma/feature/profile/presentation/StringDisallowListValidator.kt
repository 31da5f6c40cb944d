/*
 * Rejects a required string field whose value is blank or exactly equals an entry in a fixed list,
 * and ignores the validation mode. The caller's predicate, applied to the fetched required-fields
 * entity, decides whether the field is required, so fields that are not required always pass.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import com.weldaza.fma.feature.profile.domain.interactor.GetRequiredSubscriberProfileFields
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator

class StringDisallowListValidator(
    private val disallowedStrings: List<String>,
    private val getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields,
    private val isRequired: (SubscriberProfileRequiredFieldsEntity) -> Boolean
) : ProfileFieldValidator<String> {
    object DisallowedValueError : ProfileEditorValidator.ValidationError

    override suspend fun validate(
        field: ProfileField<String>,
        mode: ProfileFieldValidator.ValidationMode
    ): ValidationResult {
        val requiredFields = getRequiredSubscriberProfileFields()
        if (!isRequired(requiredFields)) {
            return ValidationResult.Valid
        }
        val value = field.value
        return when {
            value.isNullOrBlank() -> ValidationResult.ValidationError(ProfileEditorValidator.RequiredError)
            // Membership uses exact, case-sensitive equality, so with the list ["none"] both
            // "None" and " none" pass.
            value in disallowedStrings -> ValidationResult.ValidationError(DisallowedValueError)
            else -> ValidationResult.Valid
        }
    }
}
