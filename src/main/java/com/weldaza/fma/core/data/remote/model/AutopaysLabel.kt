/*
 * A gym's settings text maps to an AutopaysLabel and back through value.
 */
package com.weldaza.fma.core.data.remote.model

/**
 * What a gym calls its autopay contracts: one of the built-in names, or a title of its own.
 */
sealed class AutopaysLabel(val value: String) {
    /**
     * Built-in values are lowercase, which is the form toLabelString writes back.
     */
    object Autopays : AutopaysLabel("autopays")
    object Memberships : AutopaysLabel("memberships")
    object Contracts : AutopaysLabel("contracts")
    object VIPs : AutopaysLabel("vips")

    /** A title the gym set itself, shown as it is. */
    data class Custom(val title: String) : AutopaysLabel(title)

    companion object {
        /**
         * The list is built anew on each read. Matching takes the first value equal to the text,
         * ignoring case.
         */
        val builtIn: List<AutopaysLabel> get() = listOf(Autopays, Memberships, Contracts, VIPs)
    }
}

/**
 * Matches a built-in name without regard to case; any other text is a custom title, and an empty
 * value gives [AutopaysLabel.Autopays].
 */
fun String.toAutoPayLabel(): AutopaysLabel = when {
    // This also catches text made only of spaces. For example, "Memberships" gives Memberships and
    // "Plans" gives Custom("Plans").
    isBlank() -> AutopaysLabel.Autopays
    else -> AutopaysLabel.builtIn.firstOrNull { it.value.equals(this, ignoreCase = true) }
        ?: AutopaysLabel.Custom(this)
}

/**
 * The settings value of the label, which [toAutoPayLabel] reads back to the same label.
 */
fun AutopaysLabel.toLabelString(): String = value
