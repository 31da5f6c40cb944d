package locations.block

import p6.c_2

/**
 * Data model for the FlagData JSON.
 */
data class FlagDataLocationsToBlock(
    @c_2("locationsToBlock")
    val locationsToBlock: ArrayList<LocationsToBlock> = arrayListOf()
)
