package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.functional.AutoCompleteAdapter

/**
 * What the form shows for a field chosen from a list: the selection, its label, the options and
 * the error text. [disabledLabel] is shown instead when there is nothing to choose.
 */
data class OptionField<T>(
    val required: Boolean,
    val enabled: Boolean,
    val error: String?,
    val selected: T?,
    val selectedLabel: String?,
    val isLoading: Boolean,
    val options: List<AutoCompleteAdapter.Item<T>>,
    val disabledLabel: String?,
)
