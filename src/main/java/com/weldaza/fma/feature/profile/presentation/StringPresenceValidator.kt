/*
 * Reports ProfileEditorValidator.RequiredError for a required string field that is null, empty or
 * only whitespace, and accepts every other value in either mode.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import com.weldaza.fma.feature.profile.domain.interactor.GetRequiredSubscriberProfileFields
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator

/**
 * Validator which, for a required field, only considers the value valid if it is not blank.
 */
class StringPresenceValidator(
    private val getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields,
    private val isRequired: (SubscriberProfileRequiredFieldsEntity) -> Boolean
) : ProfileFieldValidator<String> {
    override suspend fun validate(
        field: ProfileField<String>,
        mode: ProfileFieldValidator.ValidationMode
    ): ValidationResult {
        // The interactor is called on each validation rather than cached here. When the predicate
        // returns false, even a null value is Valid.
        val requiredFields = getRequiredSubscriberProfileFields()
        if (!isRequired(requiredFields)) {
            return ValidationResult.Valid
        }
        return when {
            !field.value.isNullOrBlank() -> ValidationResult.Valid
            else -> ValidationResult.ValidationError(ProfileEditorValidator.RequiredError)
        }
    }
}
