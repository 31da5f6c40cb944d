/*
 * Checks a required string field against a regular expression, and ignores the validation mode.
 * The caller's predicate decides from the fetched required-fields entity whether the field is
 * required. Fields that are not required always pass; a required field fails when it is blank or
 * does not fully match.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import com.weldaza.fma.feature.profile.domain.interactor.GetRequiredSubscriberProfileFields
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator

class RegexValidator(
    private val getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields,
    private val regex: Regex,
    private val isRequired: (SubscriberProfileRequiredFieldsEntity) -> Boolean
) : ProfileFieldValidator<String> {

    object RequiredError : ProfileEditorValidator.ValidationError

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
            // Regex.matches needs the whole value to match, so the pattern \d+ rejects "12a". This
            // failure uses this class's own RequiredError, which is a different object from
            // ProfileEditorValidator.RequiredError used for blank values.
            !regex.matches(value) -> ValidationResult.ValidationError(RequiredError)
            else -> ValidationResult.Valid
        }
    }
}
