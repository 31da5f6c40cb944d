package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * One entry of the owner's gym list, as the server sends it; the gym may be missing.
 */
data class GymEntry(
    @SerializedName("gym") val gym: Gym? = null,
)
