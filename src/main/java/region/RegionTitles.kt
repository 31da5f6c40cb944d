package region

/** Titles of the analytics regions (the tab a screen was opened on), as shown in breadcrumbs. */
object RegionTitles {

    /** The region with its first letter capitalised, e.g. "schedule" gives "Schedule". */
    fun title(region: String): String = region.replaceFirstChar { it.titlecase() }
}
