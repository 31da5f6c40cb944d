package locations.block

import com.google.gson.annotations.SerializedName

/**
 * Represents a country and its blocked areas. If areas is empty, whole country is blocked.
 */
data class LocationsToBlock(
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("areas")
    val areas: ArrayList<String> = arrayListOf()
)
