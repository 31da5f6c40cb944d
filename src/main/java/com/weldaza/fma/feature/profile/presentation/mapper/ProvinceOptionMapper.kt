/*
 * Turns province lists into auto-complete items searchable by name or code. It then builds the
 * province OptionField after removing every entry for which isNoneProvince holds.
 */
package com.weldaza.fma.feature.profile.presentation.mapper

import com.weldaza.fma.core.domain.Province2
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.authentication.presentation.mapper.provinceName
import com.weldaza.fma.feature.profile.domain.isNoneProvince
import com.weldaza.fma.feature.profile.presentation.OptionField
import com.weldaza.fma.feature.profile.presentation.ProfileEditorValidator
import com.weldaza.fma.feature.profile.presentation.ProfileField

internal fun List<Province2>.toProvinceOptions(): List<AutoCompleteAdapter.Item<Province2>> {
    return map { province ->
        AutoCompleteAdapter.Item(
            value = province,
            display = provinceName(province),
            searchValues = listOf(province.name, province.code)
        )
    }
}

internal fun ProfileField<Province2>.toProvinceField(
    required: Boolean,
    options: List<Province2>,
    notApplicableText: String,
    errorMapper: (ProfileEditorValidator.ValidationError) -> String?
): OptionField<Province2> {
    // A selected value that isNoneProvince accepts is shown as no selection, and the same entries
    // are removed from the offered options.
    val selectedProvince = value?.takeUnless { it.isNoneProvince() }
    val selectableOptions = options.filterNot { it.isNoneProvince() }
    // The field is enabled only when it is required and at least one real province remains. With
    // none left it shows notApplicableText instead, e.g. a list holding only such entries disables
    // the field.
    return OptionField(
        required = required,
        enabled = required && selectableOptions.isNotEmpty(),
        error = errorMessage(errorMapper),
        selected = selectedProvince,
        selectedLabel = selectedProvince?.let(::provinceName),
        isLoading = false,
        options = selectableOptions.toProvinceOptions(),
        disabledLabel = notApplicableText.takeIf { selectableOptions.isEmpty() }
    )
}
