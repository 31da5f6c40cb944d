package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/** One page of a user's passes as the API sends it; the list may be missing. */
data class UserPassesResponse(
    @SerializedName("passes") val passes: List<Pass>?,
)
