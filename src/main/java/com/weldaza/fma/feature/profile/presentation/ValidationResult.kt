/*
 * One field's check result: Valid, or a single error that errorOrNull hands to
 * ProfileField.withResult.
 */
package com.weldaza.fma.feature.profile.presentation

/**
 * Outcome of validating one profile field.
 */
sealed class ValidationResult {
    object Valid : ValidationResult()

    data class ValidationError(val error: ProfileEditorValidator.ValidationError) : ValidationResult()

    /**
     * The error, or null when the value is valid.
     */
    fun errorOrNull(): ProfileEditorValidator.ValidationError? = (this as? ValidationError)?.error
}
