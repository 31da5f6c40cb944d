package locations.block

/**
 * Checks whether the given country and area are in the block list (case-insensitive).
 * - If country is blocked and its areas list is empty, the country is blocked entirely.
 * - If the country has specific areas and the provided areaToCheck matches any of them, the location is blocked.
 * - Otherwise, not blocked.
 */
fun FlagDataLocationsToBlock.isBlocked(countryToCheck: String, areaToCheck: String): Boolean {

    // The first entry whose country matches wins; an entry with a null country never matches.
    val entry = locationsToBlock.find {
        it.country.equals(countryToCheck, ignoreCase = true)
    } ?: return false

    // An empty areas list blocks the whole country whatever areaToCheck is.
    if (entry.areas.isEmpty()) return true

    return entry.areas.any { it.equals(areaToCheck, ignoreCase = true) }
}
