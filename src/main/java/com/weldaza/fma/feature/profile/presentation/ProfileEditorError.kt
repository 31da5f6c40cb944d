/*
 * Defines the date-range errors of a profile field, reported through the editor validator's error
 * type.
 */
package com.weldaza.fma.feature.profile.presentation

/**
 * Errors of a date field outside its allowed range.
 */
sealed class ProfileEditorError : ProfileEditorValidator.ValidationError {
    object TooEarly : ProfileEditorError()
    object TooLate : ProfileEditorError()
}
