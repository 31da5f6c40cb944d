/*
 * Maps referral types to auto-complete items keyed by their label. It also wraps the chosen
 * referral field as an OptionField whose options come from toOptions.
 */
package com.weldaza.fma.feature.profile.presentation.mapper

import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.profile.presentation.OptionField
import com.weldaza.fma.feature.profile.presentation.ProfileEditorValidator
import com.weldaza.fma.feature.profile.presentation.ProfileField

internal fun List<ReferralType>.toOptions(): List<AutoCompleteAdapter.Item<ReferralType>> {
    return map { option ->
        AutoCompleteAdapter.Item(
            value = option,
            display = option.label,
            searchValues = listOf(option.label)
        )
    }
}

internal fun ProfileField<ReferralType>.toOptionField(
    required: Boolean,
    options: List<ReferralType>,
    errorMapper: (ProfileEditorValidator.ValidationError) -> String?
): OptionField<ReferralType> {
    // Unlike the province and gender fields, disabledLabel is null here, so an empty option list
    // shows no placeholder. The enabled flag simply mirrors required.
    return OptionField(
        required = required,
        enabled = required,
        error = errorMessage(errorMapper),
        selected = value,
        selectedLabel = value?.label,
        isLoading = false,
        options = options.toOptions(),
        disabledLabel = null
    )
}
