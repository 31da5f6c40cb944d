/*
 * Checks a profile date against an inclusive range, but only when the injected isRequired selector
 * marks the date as required in the fetched required-fields entity. The validation mode is
 * ignored.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import com.weldaza.fma.feature.profile.domain.interactor.GetRequiredSubscriberProfileFields
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator.ValidationMode
import java.time.LocalDate

class DateValidator(
    private val getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields,
    private val minDate: LocalDate,
    private val maxDate: LocalDate,
    private val isRequired: (SubscriberProfileRequiredFieldsEntity) -> Boolean,
) : ProfileFieldValidator<LocalDate> {
    override suspend fun validate(
        field: ProfileField<LocalDate>,
        mode: ValidationMode,
    ): ValidationResult {
        // The required fields are fetched on each call rather than once at construction.
        val required = isRequired(getRequiredSubscriberProfileFields())
        // An optional date passes even when unset or out of range.
        if (!required) return ValidationResult.Valid
        // The unset check must come first: LocalDate.MAX is after any maxDate, so it would
        // otherwise report TooLate instead of Missing.
        return when {
            // LocalDate.MAX stands for a date that has not been entered
            field.value == LocalDate.MAX -> ValidationResult.ValidationError(ProfileEditorValidator.Missing)
            // A value equal to minDate or maxDate passes, because isBefore and isAfter are strict.
            field.value.isBefore(minDate) -> ValidationResult.ValidationError(ProfileEditorError.TooEarly)
            field.value.isAfter(maxDate) -> ValidationResult.ValidationError(ProfileEditorError.TooLate)
            else -> ValidationResult.Valid
        }
    }
}
