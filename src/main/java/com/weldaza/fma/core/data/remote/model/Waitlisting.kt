package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * A waitlist entry: its id and the client's place on the list.
 */
data class Waitlisting(
    @SerializedName("id") val id: Long,
    @SerializedName("position") val position: Int,
)
