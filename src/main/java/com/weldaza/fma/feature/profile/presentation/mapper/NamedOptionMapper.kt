/*
 * Builds auto-complete items and an OptionField for gender options. Each option's name serves as
 * both its display text and its only search term.
 */
package com.weldaza.fma.feature.profile.presentation.mapper

import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.profile.presentation.OptionField
import com.weldaza.fma.feature.profile.presentation.ProfileEditorValidator
import com.weldaza.fma.feature.profile.presentation.ProfileField

internal fun List<GenderOption>.toNamedOptions(): List<AutoCompleteAdapter.Item<GenderOption>> {
    return map { option ->
        AutoCompleteAdapter.Item(
            value = option,
            display = option.name,
            searchValues = listOf(option.name)
        )
    }
}

/**
 * The field is editable only when required, and its options and labels come straight from the
 * given list and current value.
 */
internal fun ProfileField<GenderOption>.toNamedField(
    required: Boolean,
    options: List<GenderOption>,
    notApplicableText: String,
    errorMapper: (ProfileEditorValidator.ValidationError) -> String?
): OptionField<GenderOption> {
    return OptionField(
        required = required,
        enabled = required,
        error = errorMessage(errorMapper),
        selected = value,
        selectedLabel = value?.name,
        isLoading = false,
        options = options.toNamedOptions(),
        disabledLabel = notApplicableText.takeIf { options.isEmpty() }
    )
}
