/*
 * Turns free text into breadcrumb parts. Event names are only trimmed. Every other part goes
 * through the shared slug, which trims, lower-cases in the root locale and joins each run of
 * whitespace with one dash.
 */
package breadcrumbs

import java.util.Locale

/*
 * Formatters for the raw texts a breadcrumb is logged with. An event name is a human-readable label
 * and keeps its case and spaces; the other parts follow the analytics convention of lower-case,
 * dash-separated text (see app.analytics.AnalyticsConstants), so "Class Details" becomes
 * "class-details".
 */

/** Formats an event name: surrounding blanks are dropped, e.g. " Bug 42 " gives "Bug 42". */
object EventNameParam {
    fun from(value: String): String = value.trim()
}

/** Formats a region, e.g. "Quick View" gives "quick-view". */
object RegionParam {
    fun from(value: String): String = slug(value)
}

/** Formats a feature name, e.g. "Cart Checkout" gives "cart-checkout". */
object FeatureParam {
    fun from(value: String): String = slug(value)
}

/** Formats an action, e.g. "Long Press" gives "long-press". */
object ActionParam {
    fun from(value: String): String = slug(value)
}

/** Formats a status, e.g. "Completed" gives "completed". */
object StatusParam {
    fun from(value: String): String = slug(value)
}

/** Formats a screen, e.g. "Class Details" gives "class-details". */
object ScreenParam {
    fun from(value: String): String = slug(value)
}

/**
 * Locale.ROOT makes lower-casing the same whatever the device locale. For example, " Cart
 * Checkout" trims to "Cart   Checkout", lower-cases to "cart   checkout", and \s+ makes it
 * "cart-checkout"; tabs and newlines become dashes too.
 */
private fun slug(value: String): String =
    value.trim().lowercase(Locale.ROOT).replace(Regex("\\s+"), "-")
