package com.weldaza.fma.feature.profile.presentation

/** What the form shows for a text input: its text and error, and whether it shows and may be edited. */
data class TextInputField(
    val visible: Boolean,
    val enabled: Boolean,
    val required: Boolean,
    val text: String,
    val error: String?,
)

/** The birth date row: the date as text, or empty when none was entered. */
data class DateField(
    val visible: Boolean,
    val enabled: Boolean,
    val text: String,
    val error: String?,
)

/** A check box whose [state] is shown as [checked] with the label [text]. */
data class ToggleField<S, V>(
    val visible: Boolean,
    val enabled: Boolean,
    val state: S,
    val checked: V,
    val text: String,
    val error: String?,
)

/** The marketing e-mail opt-in check box. */
data class OptInField(
    val visible: Boolean,
    val enabled: Boolean,
    val checked: Boolean,
)
