package com.weldaza.fma.feature.profile.presentation

/**
 * A row of the profile lists that offers one action, e.g. the empty wallet's add-a-card button or
 * the empty schedule's explore button: a title, a line under it and the action.
 */
data class ActionItemUiState(
    val title: String,
    val message: String,
    val action: ActionState,
) {
    /** The same as [message]. */
    val subtitle: String get() = message

    /** The same as [message]. */
    val description: String get() = message
}
