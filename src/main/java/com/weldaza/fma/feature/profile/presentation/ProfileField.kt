/*
 * Holds one editor value with the error its last check gave; validation swaps only the error
 * through withResult, and the screen turns that error into text through errorMessage.
 */
package com.weldaza.fma.feature.profile.presentation

/**
 * One field of the profile editor: its value and the error its last validation gave, if any.
 */
sealed class ProfileField<T> {
    abstract val value: T
    abstract val error: ProfileEditorValidator.ValidationError?

    data class ProfileFieldValue<T>(
        override val value: T,
        override val error: ProfileEditorValidator.ValidationError? = null,
    ) : ProfileField<T>()

    /**
     * Keeps the value and takes the result's error, so Valid clears an old error and an error
     * replaces it.
     */
    fun withResult(result: ValidationResult): ProfileField<T> = ProfileFieldValue(value, result.errorOrNull())

    /**
     * The message for this field's error through [errorMapper], or null when the field has none.
     */
    fun errorMessage(errorMapper: (ProfileEditorValidator.ValidationError) -> String?): String? =
        error?.let(errorMapper)
}
