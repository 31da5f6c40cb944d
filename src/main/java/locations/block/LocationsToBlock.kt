package locations.block

import p6.c_2

/**
 * Represents a country and its blocked areas. If areas is empty, whole country is blocked.
 */
data class LocationsToBlock(
    @c_2("country")
    val country: String? = null,
    @c_2("areas")
    val areas: ArrayList<String> = arrayListOf()
)
