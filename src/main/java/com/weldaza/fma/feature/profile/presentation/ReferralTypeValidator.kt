package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.feature.profile.domain.interactor.GetReferralTypes
import com.weldaza.fma.feature.profile.domain.interactor.GetRequiredSubscriberProfileFields
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator

/**
 * Validates the referral field against the subscriber's required-field settings; a field that is
 * not required is never reported in strict mode, whatever its value.
 */
class ReferralTypeValidator(
    private val getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields,
    private val getReferralTypes: GetReferralTypes
) : ProfileFieldValidator<ReferralType> {

    object RequiredError : ProfileEditorValidator.ValidationError
    object InvalidValueError : ProfileEditorValidator.ValidationError

    /**
     * Blank means a null value, a null text, or text of only whitespace.
     */
    private fun ProfileField<ReferralType>.isBlank() = !this.hasText()
    private fun ProfileField<ReferralType>.hasText() = !this.value?.text.isNullOrBlank()
    /**
     * Fetched on each call, so a change to the required-field settings applies to the next
     * validation.
     */
    private suspend fun isRequired() = getRequiredSubscriberProfileFields().referredBy

    override suspend fun validate(
        field: ProfileField<ReferralType>,
        mode: ProfileFieldValidator.ValidationMode
    ): ValidationResult {
        return when (mode) {
            ProfileFieldValidator.ValidationMode.STRICT -> validateStrict(field)
            ProfileFieldValidator.ValidationMode.LENIENT -> validateLenient(field)
        }
    }


    /**
     * Lenient mode only reports a missing value, and only when the field is required.
     * If the field has any text, it will return valid.
     */
    private suspend fun validateLenient(field: ProfileField<ReferralType>): ValidationResult {
        if (field.hasText()) {
            return ValidationResult.Valid
        } else if (isRequired()) {
            return ValidationResult.ValidationError(RequiredError)
        } else {
            return ValidationResult.Valid
        }
    }

    /**
     * Strict mode validates a required field more specifically.
     * It will validate that the field is not empty and that it is in the list of available referral types,
     * when that list is not empty.
     */
    private suspend fun validateStrict(field: ProfileField<ReferralType>): ValidationResult {
        if (!isRequired()) {
            return ValidationResult.Valid
        }

        // An empty list of types means there is nothing to check against, so any value, even a
        // blank one, passes.
        val types = getReferralTypes()
        return when {
            types.isEmpty() -> ValidationResult.Valid
            // Membership is checked before blankness, so a listed type passes even if its text is
            // blank.
            types.contains(field.value) -> ValidationResult.Valid
            field.isBlank() -> ValidationResult.ValidationError(RequiredError)
            // the field value does not exist in the list of available referral types
            else -> ValidationResult.ValidationError(InvalidValueError)
        }
    }
}
