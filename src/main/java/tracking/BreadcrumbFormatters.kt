/*
 * Normalises region and status texts before they go into breadcrumbs.
 */
package tracking

import java.util.Locale

/** A breadcrumb's region as it is sent: trimmed and lower case ("Cart " -> "cart"). */
object RegionFormatter {
    /**
     * Locale.US keeps lower-casing independent of the device locale; a Turkish locale, for
     * instance, lower-cases "I" differently.
     */
    fun format(region: String): String = region.trim().lowercase(Locale.US)
}

/** A breadcrumb's status as it is sent: trimmed and lower case ("Success" -> "success"). */
object StatusFormatter {
    fun format(status: String): String = status.trim().lowercase(Locale.US)
}
