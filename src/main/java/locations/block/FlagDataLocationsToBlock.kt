package locations.block

import com.google.gson.annotations.SerializedName

/**
 * Data model for the FlagData JSON.
 */
data class FlagDataLocationsToBlock(
    @SerializedName("locationsToBlock")
    val locationsToBlock: ArrayList<LocationsToBlock> = arrayListOf()
)
