/*
 * Says whether the feature is off or on; when it is on, it carries the button label and a URL
 * template. Being sealed, a `when` over these two cases needs no else branch.
 */
package com.weldaza.fma.core.domain

sealed class FmxState {
    /**
     * A singleton, so every check against it is by identity.
     */
    object Disabled : FmxState()

    class Enabled(
        val buttonLabel: String,
        val urlTemplate: String,
    ) : FmxState() {
        /**
         * Two Enabled values are equal only when both label and template match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Enabled) return false

            if (buttonLabel != other.buttonLabel) return false
            if (urlTemplate != other.urlTemplate) return false

            return true
        }

        override fun hashCode(): Int {
            var result = buttonLabel.hashCode()
            result = 31 * result + urlTemplate.hashCode()
            return result
        }

        override fun toString(): String {
            return "FmxEnabled(buttonLabel=$buttonLabel, urlTemplate=$urlTemplate)"
        }
    }
}
