/*
 * Turns a gym's settings text for what it sells outside autopay into one of four built-in labels
 * or a custom title, and turns a label back into text through its value. Parsing tries the
 * built-ins in the order of builtIn, so each built-in value must differ from the others for a
 * match to be unambiguous.
 */
package com.weldaza.fma.core.data.remote.model

/**
 * What a gym calls the things it sells outside autopay contracts: one of the built-in names, or a
 * title of its own.
 */
sealed class NonAutopaysLabel(val value: String) {
    object PricingOptions : NonAutopaysLabel("pricing_options")
    object Packages : NonAutopaysLabel("packages")
    object ClassPacks : NonAutopaysLabel("class_packs")
    object Services : NonAutopaysLabel("services")

    /** A title the gym set itself, shown as it is. */
    data class Custom(val title: String) : NonAutopaysLabel(title)

    companion object {
        /**
         * A getter, so every read builds a new list; its order is the order in which parsing tries
         * the matches.
         */
        val builtIn: List<NonAutopaysLabel> get() = listOf(PricingOptions, Packages, ClassPacks, Services)
    }
}

/**
 * Matches a built-in name without regard to case; any other text is a custom title, and an empty
 * value gives [NonAutopaysLabel.PricingOptions].
 */
fun String.toNonAutopaysLabel(): NonAutopaysLabel = when {
    // Blank covers whitespace-only text too, so "  " gives PricingOptions rather than a custom
    // title; otherwise "PACKAGES" matches Packages and "Memberships" becomes
    // Custom("Memberships").
    isBlank() -> NonAutopaysLabel.PricingOptions
    else -> NonAutopaysLabel.builtIn.firstOrNull { it.value.equals(this, ignoreCase = true) }
        ?: NonAutopaysLabel.Custom(this)
}

/**
 * The settings value of the label, which [toNonAutopaysLabel] reads back to the same label.
 */
fun NonAutopaysLabel.toLabelString(): String = value
