package query

/** A location of a site: the site's id and the location's id within it. */
data class LocationQuery(
    val siteId: Int,
    val locationId: Int,
)
