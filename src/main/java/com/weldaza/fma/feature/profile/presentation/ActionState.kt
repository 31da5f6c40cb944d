/*
 * Says whether a profile list row has a button and what the button reads.
 */
package com.weldaza.fma.feature.profile.presentation

/** The action of a profile list row: a button with [ClickableAction.label], or none. */
sealed class ActionState {
    data class ClickableAction(val label: String) : ActionState() {
        /** The same as [label]. */
        val text: String get() = label

        /**
         * Makes ClickableAction(text = ...) build the same action as the constructor's label
         * parameter.
         */
        companion object {
            /** The action whose button reads [text]. */
            operator fun invoke(text: String): ClickableAction = ClickableAction(label = text)
        }
    }

    /**
     * Used for rows that show no button.
     */
    object NoAction : ActionState()
}
