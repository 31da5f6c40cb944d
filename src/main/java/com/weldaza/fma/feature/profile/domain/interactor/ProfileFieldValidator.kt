/*
 * Declares the per-field check that ProfileEditorValidator runs, with a mode that sets how strict
 * the check is.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.feature.profile.presentation.ProfileField
import com.weldaza.fma.feature.profile.presentation.ValidationResult

/**
 * Checks the value of one profile field.
 */
interface ProfileFieldValidator<T> {

    /**
     * STRICT also checks a value against the options the site offers; LENIENT only checks that a
     * required value is present.
     */
    enum class ValidationMode { STRICT, LENIENT }

    /**
     * Suspends, so a STRICT check can consult the site's options before returning the field's
     * result.
     */
    suspend fun validate(field: ProfileField<T>, mode: ValidationMode): ValidationResult
}
