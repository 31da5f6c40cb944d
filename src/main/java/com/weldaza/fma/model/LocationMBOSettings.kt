/*
 * Holds a site's display settings as an immutable value, and turns a stored language tag into a
 * Locale for formatting. Only subsInRed has a default, so every other setting must be given when
 * the object is built.
 */
package com.weldaza.fma.model

import java.util.Locale

/**
 * The settings of a site that shape how its prices and schedule are shown.
 *
 * @property locale the site's language tag, e.g. "en-US"
 * @property useRegionalCurrency non-zero when prices are shown in the currency of the region
 * @property scheduleClasses false when the site only takes appointment requests
 * @property subsInRed true when the site shows substitute teachers in red
 */
data class LocationMBOSettings(
    val siteId: String,
    val locale: String,
    val useRegionalCurrency: Int,
    val country: String,
    val scheduleClasses: Boolean,
    val clientDocumentsEnabled: Boolean,
    val locationCountry: String,
    val subsInRed: Boolean = false,
) {
    companion object {
        /**
         * The locale of a language tag such as "en-US"; an ill-formed tag gives the root locale's
         * undetermined form, as [Locale.forLanguageTag] does; without a tag (no site locale stored
         * yet) the device's locale.
         */
        @JvmStatic
        fun getLocale(languageTag: String?): Locale = languageTag?.let { Locale.forLanguageTag(it) } ?: Locale.getDefault()
    }
}
