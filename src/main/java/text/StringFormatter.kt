/*
 * The single entry point that formats free text for analytics attributes by handing it to
 * RegionParam.from.
 */
package text

import breadcrumbs.RegionParam

/** Formats free text for analytics attributes: lower-case and dash-separated, e.g. "Not defined" gives "not-defined". */
object StringFormatter {
    fun format(value: String): String = RegionParam.from(value)
}
