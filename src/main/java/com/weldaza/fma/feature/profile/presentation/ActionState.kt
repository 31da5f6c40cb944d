package com.weldaza.fma.feature.profile.presentation

/** The action of a profile list row: a button with [ClickableAction.label], or none. */
sealed class ActionState {
    data class ClickableAction(val label: String) : ActionState()

    object NoAction : ActionState()
}
